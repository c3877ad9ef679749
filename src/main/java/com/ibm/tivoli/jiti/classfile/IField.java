package com.ibm.tivoli.jiti.classfile;

/**
 * A field from a class file.  This interface is used to describe a field.
 */
public interface IField extends IMember {
 /** field access public flag */
   public final static short ACC_PUBLIC = 0x01;
   public final static short ACC_PRIVATE = 0x02;
   public final static short ACC_PROTECTED = 0x04;
   public final static short ACC_STATIC = 0x08;
   public final static short ACC_FINAL = 0x10;
   public final static short ACC_VOLATILE = 0x40;
   public final static short ACC_TRANSIENT = 0x80;
   public final static String SYNTHETIC = "Synthetic";

   /**
    * Sets the field descriptor.
    *
    * @param descriptor the field descriptor
    */
   public void setDescriptor(String descriptor);
}
