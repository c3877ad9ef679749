/*
 * Represents one row of a method's exception table: the protected bytecode range, the start of the
 * handler and the caught class. An entry is read from a stream or built for a given constant pool,
 * and it is written back in the same layout of four shorts. The caught class is resolved through
 * that pool on each getCatchType call, so the pool must still hold the Class constant at that
 * slot.
 */
package com.ibm.tivoli.jiti.classfile.impl;

import com.ibm.tivoli.jiti.classfile.IClassRef;
import com.ibm.tivoli.jiti.classfile.IConstantPool;
import com.ibm.tivoli.jiti.classfile.IExceptionTableEntry;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An entry of the exception table of a code attribute. The catch type is
 * kept as a constant pool index, 0 meaning any exception.
 */
final class ExceptionTableEntry implements IExceptionTableEntry
{
    /**
     * Creates an entry by reading the given stream.
     *
     * @param pool the constant pool for this entry to use
     * @param in the stream to read from
     *
     * @throws IOException if there are any errors reading from the stream
     */
    ExceptionTableEntry(IConstantPool pool, DataInputStream in)
        throws IOException
    {
        this.pool = pool;
        // The four values are read in class file order, and write emits them in the same order, so
        // reading and then writing reproduces the entry unchanged.
        startPC = in.readUnsignedShort();
        endPC = in.readUnsignedShort();
        handlerPC = in.readUnsignedShort();
        // The value is not checked here; a nonzero index is treated as a Class constant only when
        // getCatchType casts it.
        catchTypeIndex = in.readUnsignedShort();
    }

    /**
     * Creates an entry with the given values.
     *
     * @param pool the constant pool for this entry to use
     * @param startPC the start of the protected range
     * @param endPC the end (exclusive) of the protected range
     * @param handlerPC the start of the handler
     * @param catchType the slash name of the class to catch, or null for any
     */
    ExceptionTableEntry(IConstantPool pool, int startPC, int endPC,
        int handlerPC, String catchType)
    {
        this.pool = pool;
        this.startPC = startPC;
        this.endPC = endPC;
        this.handlerPC = handlerPC;
        // Going through setCatchType means a new entry may add a Class constant and its Utf8 to
        // the pool.
        setCatchType(catchType);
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
        // writeShort keeps only the low 16 bits, so a value above 65535 given through a setter is
        // cut short when written.
        out.writeShort(startPC);
        out.writeShort(endPC);
        out.writeShort(handlerPC);
        out.writeShort(catchTypeIndex);
    }

    /**
     * @see IExceptionTableEntry#getStartPC()
     */
    public int getStartPC()
    {
        return startPC;
    }

    /**
     * @see IExceptionTableEntry#getEndPC()
     */
    public int getEndPC()
    {
        return endPC;
    }

    /**
     * @see IExceptionTableEntry#getHandlerPC()
     */
    public int getHandlerPC()
    {
        return handlerPC;
    }

    /**
     * Returns the slash name of the class to catch, or null for any.
     *
     * @see IExceptionTableEntry#getCatchType()
     */
    public String getCatchType()
    {
        // Zero is the class file marker for a handler that catches every exception.
        if (catchTypeIndex == 0)
            return null;
        // If the slot holds anything other than a Class constant, this throws ClassCastException.
        return ((IClassRef)pool.get(catchTypeIndex)).getClassName();
    }

    /**
     * @see IExceptionTableEntry#setStartPC(int)
     */
    public void setStartPC(int startPC)
    {
        this.startPC = startPC;
    }

    /**
     * @see IExceptionTableEntry#setEndPC(int)
     */
    public void setEndPC(int endPC)
    {
        this.endPC = endPC;
    }

    /**
     * @see IExceptionTableEntry#setHandlerPC(int)
     */
    public void setHandlerPC(int handlerPC)
    {
        this.handlerPC = handlerPC;
    }

    /**
     * Sets the class to catch, adding it to the constant pool; null means
     * any.
     *
     * @see IExceptionTableEntry#setCatchType(String)
     */
    public void setCatchType(String name)
    {
        // addClass reuses an existing Class constant with the same name, so setting the same type
        // twice adds nothing to the pool.
        catchTypeIndex = (name == null) ? 0 : pool.addClass(name);
    }

    /** The constant pool holding the catch type */
    private IConstantPool pool;

    /** The start of the protected range */
    private int startPC;

    /** The end (exclusive) of the protected range */
    private int endPC;

    /** The start of the handler */
    private int handlerPC;

    /** The index in the constant pool of the catch type, 0 for any */
    private int catchTypeIndex;
}
