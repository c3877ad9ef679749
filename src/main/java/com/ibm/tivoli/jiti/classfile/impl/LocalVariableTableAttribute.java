package com.ibm.tivoli.jiti.classfile.impl;

import com.ibm.tivoli.jiti.classfile.AttributeDataFormatException;
import com.ibm.tivoli.jiti.classfile.IConstantPool;
import com.ibm.tivoli.jiti.classfile.ILocalVariableTableAttribute;
import com.ibm.tivoli.jiti.classfile.ILocalVariableTableEntry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the ILocalVariableTableAttribute interface.
 */
public final class LocalVariableTableAttribute extends Attribute
    implements ILocalVariableTableAttribute
{
    /**
     * Creates an empty local variable table attribute.
     *
     * @param pool the constant pool for this attribute to use
     */
    LocalVariableTableAttribute(IConstantPool pool)
    {
        super(pool, decryptString(""));
        reset();
    }

    /**
     * Resets the contained entries.
     */
    private void reset()
    {
        entries = new ArrayList();
    }

    /**
     * Creates a local variable table attribute by reading the given stream.
     *
     * @param pool the constant pool for this attribute to use
     * @param index the index in the constant pool of this attribute's name
     * @param in the stream to read the attribute from
     *
     * @throws IOException if there are any errors reading from the stream
     */
    LocalVariableTableAttribute(IConstantPool pool, int index,
        DataInputStream in) throws IOException
    {
        super(pool, index);
        
        /* Read (and ignore) the length of the attribute */
        in.readInt();

        /* Read in the entries */
        readEntries(in);
    }

    /**
     * Reads the table entries from the input stream.
     *
     * @param in the stream to read from
     *
     * @throws IOException if there are any errors reading from the stream
     */
    private void readEntries(DataInputStream in) throws IOException
    {
        entries = new ArrayList();
        int numEntries = in.readUnsignedShort();
        for (int i = 0; i < numEntries; i++) {
            entries.add(new LocalVariableTableEntry(constantPool, in));
        }
    }

    /**
     * Gets the size of the table (in bytes).
     *
     * @return the size of the table in bytes
     */
    int getSize()
    {
        return 2+ILocalVariableTableEntry.ENTRY_SIZE*entries.size();
    }

    /**
     * Writes the entries in the table to the given output stream.
     *
     * @param out the stream to write to
     *
     * @throws IOException if there are any errors writing to the stream
     */
    void writeEntries(DataOutputStream out) throws IOException
    {
        int numEntries = entries.size();
        out.writeShort(numEntries);
        for (int i = 0; i < numEntries; i++) {
            ((LocalVariableTableEntry)entries.get(i)).write(out);
        }
    }

    /**
     * @see Attribute#getData
     */
    public byte[] getData()
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            writeEntries(new DataOutputStream(bytes));
        } catch (IOException e) {
            // Unlikely
        }
        return bytes.toByteArray();
    }

    /**
     * @see Attribute#setData
     */
    public void setData(byte[] data) throws AttributeDataFormatException
    {
        if (data == null) {
            reset();
            return;
        }

        try {
            ByteArrayInputStream bytes = new ByteArrayInputStream(data);
            readEntries(new DataInputStream(bytes));
        } catch (IOException e) {
            throw new AttributeDataFormatException(e);
        }
    }

    /**
     * @see ILocalVariableTableAttribute#length()
     */
    public int length()
    {
        return entries.size();
    }

    /**
     * @see ILocalVariableTableAttribute#get(int)
     */
    public ILocalVariableTableEntry get(int index)
    {
        return (ILocalVariableTableEntry)entries.get(index);
    }

    /**
     * @see ILocalVariableTableAttribute#add(int, int, String, String, int)
     */
    public void add(int startPC, int length, String name, String descriptor,
        int slot)
    {
        entries.add(new LocalVariableTableEntry(constantPool, startPC, length,
            name, descriptor, slot));
    }

    /**
     * @see ILocalVariableTableAttribute#remove(int)
     */
    public void remove(int index)
    {
        entries.remove(index);
    }

    /** The local variable table entries for this attribute */
    private List entries;

    private static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Examplesoft\n" +
        "Package: com.ibm.tivoli.jiti\n" +
        "(C) Copyright Examplesoft Ltd. 2002. All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n"+
        "This source code is part of Sampleline Just-in-Time Instrumentation.";

    /** Decodes an XOR-masked string literal. */
    private static String decryptString(String input) {
        char[] key = { 0x7f, 0x72, 0x67, 0x23, 0x4c };
        char[] data = input.toCharArray();
        for (int i = 0, l = data.length; i < l; i++) {
            data[i] ^= key[i%key.length];
        }
        return new String(data);
    }
}
