package com.ibm.tivoli.jiti.classfile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A Java class file.
 *
 * To parse a class file, obtain an <code>IClassFile</code> object and
 * call the read method.  Then, use the interface methods to access
 * individual elements of the class file.
 *
 * If a class file is modified, you can write the class file using the
 * <code>write</code> method.
 *
 * @see ClassFormatException
 */
public interface IClassFile {
   /** the magic number for the file format as defined in the VM specs. */
   public final static int MAGIC = 0xcafebabe;

   /**
    * Returns the class file magic.
    *
    * @return the class file magic
    */
   public int getMagic();

   /**
    * Returns the version of the class file format.
    *
    * @return the major version of the class file format
    */
   public int getMajorVersion();

   /**
    * Returns the minor version of the class file format.
    *
    * @return the minor version of the class file format
    */
   public int getMinorVersion();

   /**
    * Returns the class file constant pool.
    *
    * @return the constant pool object
    */
   public IConstantPool getConstantPool();

   /**
    * Returns the class access modifiers.
    *
    * @return the class access flags
    */
   public int getAccess();

   /**
    * Returns the name of the class.
    *
    * @return the class name
    */
   public String getClassName();

   /**
    * Returns the name of the superclass.
    *
    * @return the superclass name
    */
   public String getSuperClassName();

   /**
    * Returns the list of interface names implemented by the class.
    *
    * @return the list of interface names
    */
   public String[] getInterfaceNames();

   /**
    * Returns the list of fields.
    *
    * @return the list of fields
    */
   public IField[] getFields();

   /**
    * Returns a field.
    *
    * @param descriptor the field descriptor
    * @return the field
    * @throws NoSuchMemberException if no such field exists
    */
   public IField getField(String descriptor) throws NoSuchMemberException;

   /**
    * Returns the list of methods.
    *
    * @return the list of methods
    */
   public IMethod[] getMethods();

   /**
    * Returns a method by name and descriptor.
    *
    * @param name the method name
    * @param descriptor the method descriptor
    * @return the method
    * @throws NoSuchMemberException if no method exists with the specified name and descriptor
    */
   public IMethod getMethod(String name, String descriptor) throws NoSuchMemberException;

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
    * @return the attribute with the specified name
    * @throws NoSuchAttributeException if no attribute exists with the specified name
    */
   public IAttribute getAttribute(String name) throws NoSuchAttributeException;

   /**
    * Sets the magic value for this class file.
    * 
    * @param magicValue the class file magic
    */
   public void setMagic(int magicValue);


   /**
    * Sets the class file major version.
    * 
    * @param majorVersion the class file major version
    */
   public void setMajorVersion(int majorVersion);

   /**
    * Sets the class file minor version.
    * 
    * @param minorVersion the class file minor version
    */
   public void setMinorVersion(int minorVersion);

   /**
    * Sets the class access modifiers.
    *
    * @param access the class access modifiers
    */
   public void setAccess(int access);

   /**
    * Sets the name of the class.
    *
    * @param name the class name
    */
   public void setClassName(String name);

   /**
    * Sets the name of the superclass.
    *
    * @param name the superclass name
    */
   public void setSuperClassName(String name);

   /**
    * Adds the name of an interface to the list of implemented interfaces.
    *
    * @param name the interface name
    */
   public void addInterface(String name);

   /**
    * Removes the name of a interface from the list of implemented of interfaces.
    *
    * @param name the interface name
    * @return true if the name was removed (was in the list), false otherwise
    */
   public boolean removeInterface(String name);

   /**
    * Add a field to the class.
    * 
    * @param access the field access flags (see IField.ACC_*)
    * @param name the name of the field
    * @param descriptor the type of the field as a descriptor
    * @return the newly added field
    * @throws DuplicateMemberException if the class already contains a field with the given name and descriptor
    */
   public IField addField(int access, String name, String descriptor) throws DuplicateMemberException;

   /**
    * Removes a field from the class.
    *
    * @param field the field
    * @return true if the field was removed
    */
   public boolean removeField(IField field);

   /**
    * Add a method to the class.
    * 
    * @param access the method access flags
    * @param name the name of the method
    * @param descriptor the descriptor for the methods return type and parameter types
    * @return the newly added method
    * @throws DuplicateMemberException if the class already contains a method with the given name and descriptor
    */
   public IMethod addMethod(int access, String name, String descriptor) throws DuplicateMemberException;

   /**
    * Removes a method from the class.
    *
    * @param method the method
    * @return true if the method was removed
    */
   public boolean removeMethod(IMethod method);

   /**
    * Adds a new attribute to the class file.
    *
    * @param name the attribute name
    * @return the newly added attribute
    * @throws DuplicateAttributeException if the class file already has an attribute with the same name
    */
   public IAttribute addAttribute(String name) throws DuplicateAttributeException;

   /**
    * Adds a new attribute to the class file and sets the attribute data.
    * The caller is responsible for filling in any constant pool object indices referenced
    * by the attribute.
    *
    * @param name the attribute name
    * @param data the attribute data
    * @return the newly added attribute
    * @throws DuplicateAttributeException if the class file already has an attribute with the same name
    * @see IAttribute#setData
    */
   public IAttribute addAttribute(String name, byte[] data) throws DuplicateAttributeException, AttributeDataFormatException;

   /**
    * Removes an attribute from the class file.
    *
    * @param name the name of the attribute
    * @return true if the attribute was removed
    */
   public boolean removeAttribute(String name);

   /**
    * Reads the class file from the stream.
    *
    * @param in the input stream
    * @throws ClassFormatException if the class file format is bad
    */
   public void read(InputStream in);

   /**
    * Closes the class file.
    */
   public void close();

   /**
    * Writes the class file to the stream. 
    *
    * @param out the output stream
    * @throws IOException if an I/O error occurred writing to the stream
    */
   public void write(OutputStream out) throws IOException;
}
