package com.ibm.tivoli.jiti.classfile;

/**
 * A field or method from a class file.
 */
public interface IMember {
   /**
    * Returns the access modifiers for this member.
    *
    * @return the access modifiers for this member
    */
   public int getAccess();

   /**
    * Returns the name of this member.
    *
    * @return the name of this member
    */
   public String getName();

   /**
    * Returns the type descriptor for this member.
    *
    * @return the type descriptor for this member
    */
   public String getDescriptor();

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
    * @throws NoSuchAttributeException if no attribute exists with the specified name
    */
   public IAttribute getAttribute(String name) throws NoSuchAttributeException;

   /**
    * Sets the access modifiers for this member.
    *
    * @param access the access modifiers for this member
    */
   public void setAccess(int access);

   /**
    * Sets the member name.
    *
    * @param name the member name
    * @throws DuplicateMemberException if a member with the specified name and descriptor already exists
    */
   public void setName(String name) throws DuplicateMemberException;

   /**
    * Adds a new attribute to the member.
    *
    * @param name the attribute name
    * @return the newly added attribute
    * @throws DuplicateAttributeException if the member already has an attribute with the same name
    */
   public IAttribute addAttribute(String name) throws DuplicateAttributeException;

   /**
    * Adds a new attribute to the member and sets the attribute data.
    * The caller is responsible for filling in any constant pool object indices referenced
    * by the attribute.
    *
    * @param name the attribute name
    * @param data the attribute data
    * @return the newly added attribute
    * @throws DuplicateAttributeException if the member already has an attribute with the same name
    * @see IAttribute#setData
    */
   public IAttribute addAttribute(String name, byte[] data) throws DuplicateAttributeException, AttributeDataFormatException;

   /**
    * Removes an attribute from the member.
    *
    * @param name the name of the attribute
    * @return true if the attribute was removed
    */
   public boolean removeAttribute(String name);
}
