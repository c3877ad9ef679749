package com.ibm.tivoli.jiti.classfile;

/**
 * A class file constant pool.
 * Use the <code>add*</code> methods when modifying a
 * class file to create new constants and references
 * in the constant pool.
 *
 * @see IClassFile#getConstantPool
 */
public interface IConstantPool {
   /** a constant pool entry that contains no data */
   public final static int UNUSED = 0;

   /** a constant pool entry that contains a Utf8 string */
   public final static int UTF8 = 1;

   /** a constant pool entry that contains an Integer object */
   public final static int INTEGER = 3;

   /** a constant pool entry that contains a Float object */
   public final static int FLOAT = 4;

   /** a constant pool entry that contains a Long object */
   public final static int LONG = 5;

   /** a constant pool entry that contains a Double object */
   public final static int DOUBLE = 6;

   /** a constant pool entry that contains an IClassRef object */
   public final static int CLASS = 7;

   /** a constant pool entry that contains an IStringRef object */
   public final static int STRING = 8;

   /** a constant pool entry that contains an IFieldRef object */
   public final static int FIELD_REF = 9;

   /** a constant pool entry that contains an IMethodRef object */
   public final static int METHOD_REF = 10;

   /** a constant pool entry that contains an IInterfaceMethodRef object */
   public final static int INTERFACE_METHOD_REF = 11;

   /** a constant pool entry that contains an INameAndTypeRef object */
   public final static int NAME_AND_TYPE = 12;

   /** the largest constant value as an integer */
   public final static int MAX_TYPE = 12;

   /**
    * Returns the number of constants in the pool.
    *
    * @return the number of constants
    */
   public int length();

   /**
    * Returns the constant at the specified pool index.
    *
    * @param index the pool index of the constant
    * @return the constant
    */
   public Object get(int index);

   /**
    * Returns the type of the constant at the specified pool index.
    *
    * @param index the pool index of the constant
    * @return the type of the constant
    * @see #UNUSED
    * @see #UTF8
    * @see #INTEGER
    * @see #FLOAT
    * @see #LONG
    * @see #DOUBLE
    * @see #CLASS
    * @see #STRING
    * @see #FIELD_REF
    * @see #METHOD_REF
    * @see #INTERFACE_METHOD_REF
    * @see #NAME_AND_TYPE
    */
   public int getType(int index);

   /**
    * Returns the index of the Utf8 constant in the constant pool matching the specified value.
    *
    * @param value the value to locate
    * @return the index of the Utf8 constant in the constant pool
    */
   public int indexOfUtf8(String value);

   /**
    * Returns the index of the Integer constant in the constant pool matching the specified value.
    *
    * @param value the value to locate
    * @return the index of the Integer constant in the constant pool
    */
   public int indexOfInteger(int value);

   /**
    * Returns the index of the Float constant in the constant pool matching the specified value.
    *
    * @param value the value to locate
    * @return the index of the Float constant in the constant pool
    */
   public int indexOfFloat(float value);

   /**
    * Returns the index of the Long constant in the constant pool matching the specified value.
    *
    * @param value the value to locate
    * @return the index of the Long constant in the constant pool
    */
   public int indexOfLong(long value);

   /**
    * Returns the index of the Double constant in the constant pool matching the specified value.
    *
    * @param value the value to locate
    * @return the index of the Double constant in the constant pool
    */
   public int indexOfDouble(double value);

   /**
    * Returns the index of the class constant in the constant pool matching the name.
    * This method returns the index of the CLASS constant and not the index of the
    * UTF constant containing the class name.
    *
    * @param name the name of the class to locate
    * @return the index of the class in the constant pool
    */
   public int indexOfClass(String name);

   /**
    * Returns the index of the String constant in the constant pool matching the specified value.
    * This method returns the index of the STRING constant and not the index of the
    * UTF constant containing the string value.
    *
    * @param value the value to locate
    * @return the index of the STRING constant in the constant pool
    */
   public int indexOfString(String value);

   /**
    * Returns the index of the FIELD_REF constant in the constant pool matching
    * the specified declaring class, field name, and descriptor.
    *
    * @param className the name of the class that declares the field
    * @param name the field name
    * @param descriptor the field descriptor
    * @return the index of the FIELD_REF in the constant pool
    */
   public int indexOfFieldRef(String className, String name, String descriptor);

   /**
    * Returns the index of the METHOD_REF constant in the constant pool matching
    * the specified declaring class, method name, and descriptor.
    *
    * @param className the name of the class that declares the method
    * @param name the method name
    * @param descriptor the method descriptor
    * @return the index of the METHOD_REF in the constant pool
    */
   public int indexOfMethodRef(String className, String name, String descriptor);

   /**
    * Returns the index of the INTERFACE_METHOD_REF constant in the constant pool matching
    * the specified declaring class, method name, and descriptor.
    *
    * @param className the name of the class that declares the method
    * @param name the method name
    * @param descriptor the method descriptor
    * @return the index of the INTERFACE_METHOD_REF in the constant pool
    */
   public int indexOfInterfaceMethodRef(String className, String name, String descriptor);

   /**
    * Returns the index of the NAME_AND_TYPE constant in the constant pool matching
    * the specified name and descriptor.
    *
    * @param name the name value
    * @param descriptor the descriptor value
    * @return the index of the NAME_AND_TYPE in the constant pool
    */
   public int indexOfNameAndType(String name, String descriptor);

   /**
    * Adds a Utf8 to the constant pool.
    *
    * @return the index of the constant pool entry
    */
   public int addUtf8(String value);

   /**
    * Adds an Integer to the constant pool.
    *
    * @return the index of the constant pool entry
    */
   public int addInteger(int value);

   /**
    * Adds a Float to the constant pool.
    *
    * @return the index of the constant pool entry
    */
   public int addFloat(float value);

   /**
    * Adds a Long to the constant pool.
    *
    * @return the index of the constant pool entry
    */
   public int addLong(long value);

   /**
    * Adds a Double to the constant pool.
    *
    * @return the index of the constant pool entry
    */
   public int addDouble(double value);

   /**
    * Adds a Class to the constant pool.
    *
    * @return the index of the constant pool entry
    * @see IClassRef
    */
   public int addClass(String name);

   /**
    * Adds a String to the constant pool.
    *
    * @return the index of the constant pool entry
    */
   public int addString(String value);

   /**
    * Adds a FieldRef to the constant pool.
    *
    * @return the index of the constant pool entry
    */
   public int addFieldRef(String className, String name, String descriptor);

   /**
    * Adds a MethodRef to the constant pool.
    *
    * @return the index of the constant pool entry
    */
   public int addMethodRef(String className, String name, String descriptor);

   /**
    * Adds an InterfaceMethodRef to the constant pool.
    *
    * @return the index of the constant pool entry
    */
   public int addInterfaceMethodRef(String className, String name, String descriptor);

   /**
    * Adds a NameAndType to the constant pool.
    *
    * @return the index of the constant pool entry
    */
   public int addNameAndType(String name, String descriptor);

   /**
    * Removes a constant pool entry.
    *
    * @param index the index of the entry to remove
    * @throws ConstantInUseException if the entry is still in use
    */
   public void remove(int index) throws ConstantInUseException;
}
