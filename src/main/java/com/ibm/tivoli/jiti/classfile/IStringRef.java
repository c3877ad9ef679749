package com.ibm.tivoli.jiti.classfile;

/**
 * A string constant.
 * This interface is used to describe a constant.
 */
public interface IStringRef {
   /**
    * Returns the index in the constant pool of the string value.
    *
    * @return the index in the constant pool of the string value
    */
   public int getStringIndex();

   /**
    * Returns the string value.
    *
    * @return the string value
    */
   public String getString();
}
