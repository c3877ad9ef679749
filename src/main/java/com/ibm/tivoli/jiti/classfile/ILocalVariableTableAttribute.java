package com.ibm.tivoli.jiti.classfile;

/**
 * Represents a method's local variable table.
 * This interface is used to describe an attribute.
 * Use <code>IAttribute.setData</code> to modify an attribute's value.
 *
 * @see IAttribute#setData
 */
public interface ILocalVariableTableAttribute extends IAttribute {
   /**
    * Returns the number of entries in this table.
    *
    * @return the number of entries in this table
    */
   public int length();

   /**
    * Returns the entry at the specified index.
    *
    * @return the entry at the specified index
    */
   public ILocalVariableTableEntry get(int index);

   /**
    * Adds an entry to the table.
    *
    * @param startPC the start program counter
    * @param pcLength the length of code this entry applies to
    * @param name the name of the local varible
    * @param descriptor the descriptor of the local variable
    * @param slot the local variable slot
    */
   public void add(int startPC, int pcLength, String name, String descriptor, int slot);

   /**
    * Removes an entry from the table.
    *
    * @param index the index of the entry to remove
    */
   public void remove(int index);
}
