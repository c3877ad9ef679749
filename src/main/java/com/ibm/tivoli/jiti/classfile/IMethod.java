package com.ibm.tivoli.jiti.classfile;

/**
 * A method from a class file.
 */
public interface IMethod extends IMember {
   /**
    * Returns the code attribute.
    *
    * @return the code attribute
    * @throws NoSuchAttributeException if this method has no code attribute
    */
   public ICodeAttribute getCodeAttribute() throws NoSuchAttributeException;

   /**
    * Sets the method descriptor.
    *
    * @param descriptor the method descriptor
    * @throws DuplicateMemberException if a method with the specified name and descriptor already exists
    */
   public void setDescriptor(String descriptor) throws DuplicateMemberException;
}
