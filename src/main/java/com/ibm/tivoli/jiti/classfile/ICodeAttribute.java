package com.ibm.tivoli.jiti.classfile;

/**
 * Represents a method's code section.
 * This interface is used to describe an attribute.
 * Use <code>IAttribute.setData</code> to modify an attribute's value.
 *
 * @see IAttribute#setData
 */
public interface ICodeAttribute extends IAttribute {
   /**
    * Returns the maximum depth of the operand stack of this method.
    *
    * @return the maximum depth of the operand stack of this method
    */
   public int getMaxStack();

   /**
    * Returns the number of local variables used by this method.
    *
    * @return the number of local variables used by this method
    */
   public int getMaxLocals();

   /**
    * Returns the JVM code.
    *
    * @return the JVM code
    */
   public byte[] getCode();

   /**
    * Returns the number of exception table entries.
    *
    * @return the number of exception table entries
    */
   public int getExceptionTableLength();

   /**
    * Returns on exception table entry.
    *
    * @param index the index
    * @return the exception table entry at the specified index
    */
   public IExceptionTableEntry getExceptionTableEntry(int index);

   /**
    * Returns the list of attributes.
    *
    * @return the list of attributes
    */
   public IAttribute[] getAttributes();

   /**
    * Returns an attribute by name.
    *
    * @param name the attribute name
    * @return the attribute attribute with the specified name
    * @throws NoSuchAttributeException if no attribute exists with the specified name
    */
   public IAttribute getAttribute(String name) throws NoSuchAttributeException;

   /**
    * Returns the line number table.
    *
    * @return the line number table
    * @throws NoSuchAttributeException if no such attribute exists
    */
   public ILineNumberTableAttribute getLineNumberTableAttribute() throws NoSuchAttributeException;

   /**
    * Returns the local variable table.
    *
    * @return the local variable table
    * @throws NoSuchAttributeException if no such attribute exists
    */
   public ILocalVariableTableAttribute getLocalVariableTableAttribute() throws NoSuchAttributeException;

   /**
    * Sets the maximum size of the operand stack.
    *
    * @param max the maximum size of the operand stack
    */
   public void setMaxStack(int max);

   /**
    * Sets the number of local variables used by this method.
    *
    * @param max the number of local variables used by this method
    */
    public void setMaxLocals(int max);

   /**
    * Sets the JVM code.
    *
    * @param code the JVM code
    */
   public void setCode(byte[] code);

   /**
    * Adds an entry to the exception table.
    *
    * @param startPC the try start program counter
    * @param endPC the try end program counter
    * @param handlerPC the handler program counter
    * @param catchType the name of the class to catch
    */
   public void addExceptionTableEntry(int startPC, int endPC, int handlerPC, String catchType);

   /**
    * Removes an entry from the exception table.
    *
    * @param index the index in the exception table of the entry to remove
    */
   public void removeExceptionTableEntry(int index);

   /**
    * Adds a new attribute to the code attribute.
    *
    * @param name the attribute name
    * @return the newly added attribute
    * @throws DuplicateAttributeException if the code attribute already has an attribute with the same name
    */
   public IAttribute addAttribute(String name) throws DuplicateAttributeException;

   /**
    * Adds a new attribute to the code attribute and sets the attribute data.
    * The caller is responsible for filling in any constant pool object indices referenced
    * by the attribute.
    *
    * @param name the attribute name
    * @param data the attribute data
    * @return the newly added attribute
    * @throws DuplicateAttributeException if the code attribute already has an attribute with the same name
    * @see IAttribute#setData
    */
   public IAttribute addAttribute(String name, byte[] data) throws DuplicateAttributeException, AttributeDataFormatException;

   /**
    * Removes an attribute from the code attribute.
    *
    * @param name the name of the attribute
    * @return true if the attribute was removed
    */
   public boolean removeAttribute(String name);
}
