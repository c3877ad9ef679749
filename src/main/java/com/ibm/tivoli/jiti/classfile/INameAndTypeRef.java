package com.ibm.tivoli.jiti.classfile;

/**
 * A name and type pair constant.
 * This interface is used to describe a constant.
 */
public interface INameAndTypeRef {
   /**
    * Returns the index in the constant pool of the member name.
    *
    * @return the index in the constant pool of the member name
    */
   public int getNameIndex();

   /**
    * Returns the member name.
    *
    * @return the member name
    */
   public String getName();

   /**
    * Returns the index in the constant pool of the member descriptor.
    *
    * @return the index in the constant pool of the member descriptor
    */
   public int getDescriptorIndex();

   /**
    * The member descriptor.
    *
    * @return the member descriptor
    */
   public String getDescriptor();
}
