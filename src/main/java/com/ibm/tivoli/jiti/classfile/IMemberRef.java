package com.ibm.tivoli.jiti.classfile;

/**
 * The common interface to the field, method, and interface method constants.
 *
 * @see IFieldRef
 * @see IMethodRef
 * @see IInterfaceMethodRef
 */
public interface IMemberRef {
   /**
    * Returns the index in the constant pool of the class or interface.
    *
    * @return the index in the constant pool of the class or interface
    */
   public int getClassRefIndex();

   /**
    * Returns the class or interface constant.
    *
    * @return the class or interface constant
    */
   public IClassRef getClassRef();

   /**
    * Returns the index in the constant pool of this member's name and type.
    *
    * @return the index in the constant pool of this member's name and type
    */
   public int getNameAndTypeRefIndex();

   /**
    * Returns the name and type of this member.
    *
    * @return the name and type of this member
    */
   public INameAndTypeRef getNameAndTypeRef();
}
