/*
 * Specialises Member for fields. Both constructors pass their arguments straight to Member, which
 * receives the class's constant pool and field list. The only behaviour added here is changing the
 * descriptor through that pool.
 */
package com.ibm.tivoli.jiti.classfile.impl;

import com.ibm.tivoli.jiti.classfile.IConstantPool;
import com.ibm.tivoli.jiti.classfile.IField;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Implementation of the IField interface.
 */
final class Field extends Member implements IField
{
    /**
     * Creates a new field without attributes.
     *
     * @param pool the constant pool of the class
     * @param fields the class's fields
     * @param access the access flags
     * @param name the name
     * @param descriptor the descriptor
     */
    Field(IConstantPool pool, List fields, int access, String name,
        String descriptor)
    {
        super(pool, fields, access, name, descriptor);
    }

    /**
     * Creates a field by reading the given stream.
     *
     * @param pool the constant pool of the class
     * @param fields the class's fields
     * @param in the stream to read from
     *
     * @throws IOException if there are any errors reading from the stream
     */
    Field(IConstantPool pool, List fields, DataInputStream in)
        throws IOException
    {
        super(pool, fields, in);
    }

    /**
     * @see IField#setDescriptor(String)
     */
    public void setDescriptor(String descriptor)
    {
        // addUtf8 reuses an equal Utf8 or appends a new one. The previous descriptor constant
        // stays in the pool; only the index held by this field changes.
        descriptorIndex = pool.addUtf8(descriptor);
    }
}
