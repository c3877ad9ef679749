/*
 * Holds one row of a line number table: a bytecode index and a line number, read from and written
 * back as two unsigned shorts in the same order. The setters change the values in place. No
 * constant pool is involved, so entries can be built or edited without touching one.
 */
package com.ibm.tivoli.jiti.classfile.impl;

import com.ibm.tivoli.jiti.classfile.ILineNumberTableEntry;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An entry of a line number table: a bytecode index and its line number.
 */
final class LineNumberTableEntry implements ILineNumberTableEntry
{
    /**
     * Creates an entry by reading the given stream.
     *
     * @param in the stream to read from
     *
     * @throws IOException if there are any errors reading from the stream
     */
    LineNumberTableEntry(DataInputStream in) throws IOException
    {
        // Both values are read as unsigned, so anything from 0 to 65535 is kept exactly as read.
        startPC = in.readUnsignedShort();
        lineNumber = in.readUnsignedShort();
    }

    /**
     * Creates an entry with the given values.
     *
     * @param startPC the bytecode index
     * @param lineNumber the line number
     */
    LineNumberTableEntry(int startPC, int lineNumber)
    {
        this.startPC = startPC;
        this.lineNumber = lineNumber;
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
        // writeShort keeps only the low 16 bits, so a line number above 65535 set through
        // setLineNumber would not survive a write.
        out.writeShort(startPC);
        out.writeShort(lineNumber);
    }

    /**
     * @see ILineNumberTableEntry#getStartPC()
     */
    public int getStartPC()
    {
        return startPC;
    }

    /**
     * @see ILineNumberTableEntry#getLineNumber()
     */
    public int getLineNumber()
    {
        return lineNumber;
    }

    /**
     * @see ILineNumberTableEntry#setStartPC(int)
     */
    public void setStartPC(int pc)
    {
        startPC = pc;
    }

    /**
     * @see ILineNumberTableEntry#setLineNumber(int)
     */
    public void setLineNumber(int line)
    {
        lineNumber = line;
    }

    /** The bytecode index */
    private int startPC;

    /** The line number */
    private int lineNumber;
}
