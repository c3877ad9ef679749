/*
 * Represents one row of a local variable table: a bytecode range, a local variable slot, and a
 * name and descriptor held as Utf8 indices in the given pool. Reading keeps the indices exactly as
 * found. Building an entry or setting its name or descriptor goes through addUtf8, which reuses an
 * equal Utf8 or appends one. The getters resolve the indices through the pool on each call, and
 * write emits the five shorts in class file order.
 */
package com.ibm.tivoli.jiti.classfile.impl;

import com.ibm.tivoli.jiti.classfile.IConstantPool;
import com.ibm.tivoli.jiti.classfile.ILocalVariableTableEntry;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An entry of a local variable table. The name and descriptor are kept as
 * constant pool indices.
 */
final class LocalVariableTableEntry implements ILocalVariableTableEntry
{
    /**
     * Creates an entry by reading the given stream.
     *
     * @param pool the constant pool for this entry to use
     * @param in the stream to read from
     *
     * @throws IOException if there are any errors reading from the stream
     */
    LocalVariableTableEntry(IConstantPool pool, DataInputStream in)
        throws IOException
    {
        this.pool = pool;
        startPC = in.readUnsignedShort();
        // The range is given as a start and a length. For example, a start of 4 and a length of 10
        // cover bytecode indices 4 to 13.
        length = in.readUnsignedShort();
        nameIndex = in.readUnsignedShort();
        descriptorIndex = in.readUnsignedShort();
        // This is a local variable slot, not a constant pool index, and it is never resolved
        // through the pool.
        index = in.readUnsignedShort();
    }

    /**
     * Creates an entry with the given values, adding the name and the
     * descriptor to the constant pool.
     *
     * @param pool the constant pool for this entry to use
     * @param startPC the first bytecode index of the variable's range
     * @param length the length of the variable's range
     * @param name the variable name
     * @param descriptor the variable descriptor
     * @param index the local variable slot
     */
    LocalVariableTableEntry(IConstantPool pool, int startPC, int length,
        String name, String descriptor, int index)
    {
        this.pool = pool;
        this.startPC = startPC;
        this.length = length;
        // The name is added before the descriptor, so if both are new the name gets the lower
        // index.
        nameIndex = pool.addUtf8(name);
        descriptorIndex = pool.addUtf8(descriptor);
        this.index = index;
    }

    /**
     * Writes this entry to the given stream.
     *
     * @param out the stream to write to
     *
     * @throws IOException if there are any errors writing to the stream
     */
    void write(DataOutputStream out) throws IOException
    {
        out.writeShort(startPC);
        out.writeShort(length);
        out.writeShort(nameIndex);
        out.writeShort(descriptorIndex);
        // The fields are written in the same order that the reading constructor reads them.
        out.writeShort(index);
    }

    /**
     * @see ILocalVariableTableEntry#getStartPC()
     */
    public int getStartPC()
    {
        return startPC;
    }

    /**
     * @see ILocalVariableTableEntry#getLength()
     */
    public int getLength()
    {
        return length;
    }

    /**
     * @see ILocalVariableTableEntry#getName()
     */
    public String getName()
    {
        // The slot is cast to String, so a slot that does not hold a Utf8 throws
        // ClassCastException.
        return (String)pool.get(nameIndex);
    }

    /**
     * @see ILocalVariableTableEntry#getDescriptor()
     */
    public String getDescriptor()
    {
        return (String)pool.get(descriptorIndex);
    }

    /**
     * @see ILocalVariableTableEntry#getIndex()
     */
    public int getIndex()
    {
        return index;
    }

    /**
     * @see ILocalVariableTableEntry#setStartPC(int)
     */
    public void setStartPC(int startPC)
    {
        this.startPC = startPC;
    }

    /**
     * @see ILocalVariableTableEntry#setLength(int)
     */
    public void setLength(int length)
    {
        this.length = length;
    }

    /**
     * @see ILocalVariableTableEntry#setName(String)
     */
    public void setName(String name)
    {
        // The old name's Utf8 stays in the pool; only nameIndex changes.
        nameIndex = pool.addUtf8(name);
    }

    /**
     * @see ILocalVariableTableEntry#setDescriptor(String)
     */
    public void setDescriptor(String descriptor)
    {
        descriptorIndex = pool.addUtf8(descriptor);
    }

    /**
     * @see ILocalVariableTableEntry#setIndex(int)
     */
    public void setIndex(int index)
    {
        this.index = index;
    }

    /** The constant pool holding the name and descriptor */
    private IConstantPool pool;

    /** The first bytecode index of the variable's range */
    private int startPC;

    /** The length of the variable's range */
    private int length;

    /** The index in the constant pool of the name */
    private int nameIndex;

    /** The index in the constant pool of the descriptor */
    private int descriptorIndex;

    /** The local variable slot */
    private int index;
}
