/*
 * A raw-byte attribute with no behavior of its own beyond UnknownAttribute. It either starts
 * empty, with an empty name and no data, or reads its length and body from a stream like any
 * unknown attribute.
 */
package com.ibm.tivoli.jiti.classfile.impl;

import com.ibm.tivoli.jiti.classfile.IConstantPool;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The typed attribute of ExtendedAttributeFactory; its body is kept as raw
 * bytes.
 */
public final class TypedAttribute extends UnknownAttribute
{
    /**
     * Creates an empty typed attribute; its name stays empty.
     *
     * @param pool the constant pool for this attribute to use
     */
    TypedAttribute(IConstantPool pool)
    {
        // The empty string is passed up as the name; the superclass starts the body as an empty
        // array.
        super(pool, "");
    }

    /**
     * Creates an attribute by reading the given stream.
     *
     * @param pool the constant pool for this attribute to use
     * @param index the index in the constant pool of this attribute's name
     * @param in the stream to read the attribute from
     *
     * @throws IOException if there are any errors reading from the stream
     */
    TypedAttribute(IConstantPool pool, int index, DataInputStream in)
        throws IOException
    {
        super(pool, index, in);
    }
}
