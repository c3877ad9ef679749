/*
 * Keeps an attribute's body as an opaque byte array. Reading takes a four-byte length and then
 * exactly that many bytes; getSize reports the array length and writeEntries writes the bytes back
 * unchanged, so an attribute passes through reading and writing intact. getData hands out a copy,
 * while setData stores the given array itself.
 */
package com.ibm.tivoli.jiti.classfile.impl;

import com.ibm.tivoli.jiti.classfile.IConstantPool;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An attribute whose body is kept as raw bytes.
 */
public class UnknownAttribute extends Attribute
{
    /**
     * Creates an empty attribute with the given name.
     *
     * @param pool the constant pool for this attribute to use
     * @param type the name of this attribute
     */
    UnknownAttribute(IConstantPool pool, String type)
    {
        super(pool, type);
        // An empty body rather than null lets getSize and writeEntries work without null checks.
        data = new byte[0];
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
    UnknownAttribute(IConstantPool pool, int index, DataInputStream in)
        throws IOException
    {
        super(pool, index);
        // The caller has already read the name index, so the u4 length comes next. readFully
        // throws EOFException if the stream ends before the body is complete, and a length with
        // the top bit set makes the array allocation fail.
        data = new byte[in.readInt()];
        in.readFully(data);
    }

    /**
     * @see Attribute#getSize
     */
    int getSize()
    {
        return data.length;
    }

    /**
     * @see Attribute#writeEntries
     */
    void writeEntries(DataOutputStream out) throws IOException
    {
        out.write(data);
    }

    /**
     * @see Attribute#getData
     */
    public byte[] getData()
    {
        // Returns a clone, so callers cannot change the stored body through the returned array.
        return (byte[])data.clone();
    }

    /**
     * @see Attribute#setData
     */
    public void setData(byte[] data)
    {
        // Null becomes an empty body, which keeps the non-null rule. A non-null array is stored as
        // given, so later changes the caller makes to it show up in what is written.
        this.data = (data == null) ? new byte[0] : data;
    }

    /** The body of this attribute */
    private byte[] data;
}
