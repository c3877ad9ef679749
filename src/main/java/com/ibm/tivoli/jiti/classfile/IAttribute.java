package com.ibm.tivoli.jiti.classfile;

/**
 * A class file unknown attribute.
 */
public interface IAttribute {
   /**
    * Returns the name of this attribute. This is the name that
    * identifies the meaning of this attributes data.
    * For example "SourceFile".
    *
    * Do not attempt to change this value.  It is readonly.
    *
    * @return the name of this attribute
    */
   public String getName();

   /**
    * Returns the attribute data as a byte array.
    *
    * @return the attribute data as a byte array
    */
   public byte[] getData();

   /**
    * Sets the attribute data.
    * The caller is responsible for filling in any constant pool object indices referenced
    * by the attribute.
    *
    * @param data the attribute data as a byte array
    */
   public void setData(byte[] data) throws AttributeDataFormatException;
}
