package com.ibm.tivoli.jiti.classfile;

/**
 * A class constant. Class constants can be added to a
 * class file using the <code>addClass</code> method
 * of the <code>IConstantPool</code> object.
 *
 * @see IConstantPool#addClass(String)
 */
public interface IClassRef {
   /**
    * Returns the index in the constant pool of the class name.
    *
    * @return the index in the constant pool of the class name
    */
   public int getClassNameIndex();

   /**
    * Returns the name of the class.
    *
    * @return the name of the class
    */
   public String getClassName();
}
