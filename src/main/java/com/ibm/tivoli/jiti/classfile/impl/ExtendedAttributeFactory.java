package com.ibm.tivoli.jiti.classfile.impl;

import com.ibm.tivoli.jiti.classfile.AttributeDataFormatException;
import com.ibm.tivoli.jiti.classfile.IConstantPool;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Attribute factory that additionally recognizes the typed attribute and
 * otherwise falls back to the standard attributes of AttributeFactory.
 */
public final class ExtendedAttributeFactory extends AttributeFactory
{
    /**
     * Creates a new attribute of the specified type: a TypedAttribute if
     * the type matches, otherwise whatever AttributeFactory creates.
     *
     * @param constantPool the constant pool for the attribute to use
     * @param type the type of the attribute to create
     *
     * @return the attribute created
     */
    static Attribute createTypedAttribute(IConstantPool constantPool, String type)
    {
        if (type.equals(decryptName("")))
            return new TypedAttribute(constantPool);
        return createAttribute(constantPool, type);
    }

    /**
     * Reads an attribute from the stream.
     *
     * @param constantPool the constant pool for the attribute to use
     * @param in the stream to read from
     *
     * @return the attribute read
     *
     * @throws AttributeDataFormatException if data for the attribute is
     *     malformed
     * @throws IOException if there are any errors reading from the stream
     */
    static Attribute readTypedAttribute(IConstantPool constantPool,
        DataInputStream in) throws AttributeDataFormatException, IOException
    {
        int nameIndex = in.readUnsignedShort();
        String attributeName = (String)constantPool.get(nameIndex);

        if (attributeName.equals(decryptName("")))
            return new TypedAttribute(constantPool, nameIndex, in);

        return readAttributeByIndex(constantPool, nameIndex, in);
    }

    private static final String COPYRIGHT = "";

    /** Decodes an XOR-masked string literal. */
    private static String decryptName(String input) {
        char[] key = { 0x66, 0x70, 0x19, 0x0a, 0x78 };
        char[] data = input.toCharArray();
        for (int i = 0, l = data.length; i < l; i++) {
            data[i] ^= key[i%key.length];
        }
        return new String(data);
    }
}
