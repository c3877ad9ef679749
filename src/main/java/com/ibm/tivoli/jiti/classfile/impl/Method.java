/*
 * Specializes the shared member for methods. Construction passes the class's method list as the
 * list that renames are checked against, and the code attribute is located among the member's
 * attributes. The descriptor can be changed through the same rename path used for the name, so a
 * changed signature is also checked against the other methods.
 */
package com.ibm.tivoli.jiti.classfile.impl;

import com.ibm.tivoli.jiti.classfile.DuplicateMemberException;
import com.ibm.tivoli.jiti.classfile.ICodeAttribute;
import com.ibm.tivoli.jiti.classfile.IConstantPool;
import com.ibm.tivoli.jiti.classfile.IMethod;
import com.ibm.tivoli.jiti.classfile.NoSuchAttributeException;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Implementation of the IMethod interface.
 */
final class Method extends Member implements IMethod
{
    /**
     * Creates a new method without attributes.
     *
     * @param pool the constant pool of the class
     * @param methods the class's methods
     * @param access the access flags
     * @param name the name
     * @param descriptor the descriptor
     */
    Method(IConstantPool pool, List methods, int access, String name,
        String descriptor)
    {
        // The methods list becomes the list that rename searches, so duplicates are checked only
        // among methods.
        super(pool, methods, access, name, descriptor);
    }

    /**
     * Creates a method by reading the given stream.
     *
     * @param pool the constant pool of the class
     * @param methods the class's methods
     * @param in the stream to read from
     *
     * @throws IOException if there are any errors reading from the stream
     */
    Method(IConstantPool pool, List methods, DataInputStream in)
        throws IOException
    {
        super(pool, methods, in);
    }

    /**
     * Returns the attribute that is an ICodeAttribute.
     *
     * @see IMethod#getCodeAttribute()
     */
    public ICodeAttribute getCodeAttribute() throws NoSuchAttributeException
    {
        // The helper is given the interface as well as the attribute name, so its result can be
        // cast. A method with no Code attribute, such as an abstract or native one, gets
        // NoSuchAttributeException.
        return (ICodeAttribute)Attribute.get(attributes, ICodeAttribute.class,
            AttributeFactory.CODE_ATTRIBUTE_NAME);
    }

    /**
     * @see IMethod#setDescriptor(String)
     */
    public void setDescriptor(String descriptor)
        throws DuplicateMemberException
    {
        // Keeps the current name. rename checks the new pair against the other methods, so an
        // overload whose descriptor already exists is rejected with DuplicateMemberException.
        rename(getName(), descriptor);
    }
}
