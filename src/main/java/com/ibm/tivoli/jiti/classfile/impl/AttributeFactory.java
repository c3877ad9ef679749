package com.ibm.tivoli.jiti.classfile.impl;

import com.ibm.tivoli.jiti.classfile.AttributeDataFormatException;
import com.ibm.tivoli.jiti.classfile.IConstantPool;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Encapsulates Java knowledge necessary to create and load attributes of
 * different types.
 */
public class AttributeFactory
{
    /**
     * Creates a new attribute of the specified type.  Returns an
     * <code>UnknownAttribute</code> if there is not a concrete base class
     * defined in this package for the given type.
     *
     * @param constantPool the constant pool for the attribute to use
     * @param type the type of the attribute to create
     *
     * @return the attribute created
     */
    static Attribute createAttribute(IConstantPool constantPool, String type)
    {
        if (type.equals(decryptString("")))
            return new CodeAttribute(constantPool);
        if (type.equals(decryptString("")))
            return new LineNumberTableAttribute(constantPool);
        if (type.equals(decryptString("")))
            return new LocalVariableTableAttribute(constantPool);

        return new UnknownAttribute(constantPool, type);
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
    static Attribute readAttribute(IConstantPool constantPool,
        DataInputStream in) throws AttributeDataFormatException, IOException
    {
        return readAttributeByIndex(constantPool, in.readUnsignedShort(), in);
    }

    /**
     * Reads an attribute of the given type from the stream.
     *
     * @param constantPool the constant pool for the attribute to use
     * @param nameIndex the index in the constant pool of this attribute's name
     * @param in the stream to read from
     *
     * @return the attribute read
     *
     * @throws AttributeDataFormatException if data for the attribute is
     *     malformed
     * @throws IOException if there are any errors reading from the stream
     */
    static Attribute readAttributeByIndex(IConstantPool constantPool,
        int nameIndex, DataInputStream in) throws AttributeDataFormatException,
        IOException
    {
        String attributeName = (String)constantPool.get(nameIndex);

        if (attributeName.equals(decryptString("")))
            return new CodeAttribute(constantPool, nameIndex, in);
        if (attributeName.equals(decryptString("")))
            return new LineNumberTableAttribute(constantPool, nameIndex, in);
        if (attributeName.equals(decryptString("")))
            return new LocalVariableTableAttribute(constantPool, nameIndex, in);

        return new UnknownAttribute(constantPool, nameIndex, in);
    }

    private static final String COPYRIGHT = "";

    /** Name of the code attribute */
    public static final String CODE_ATTRIBUTE_NAME = "";

    /** Decodes an XOR-masked string literal. */
    private static String decryptString(String input) {
        char[] key = { 0x5b, 0x28, 0x17, 0x1b, 0x37 };
        char[] data = input.toCharArray();
        for (int i = 0, l = data.length; i < l; i++) {
            data[i] ^= key[i%key.length];
        }
        return new String(data);
    }
    /** Name of the line number table attribute */
    public static final String LINE_NUMBER_TABLE_ATTRIBUTE_NAME = "";
    /** Name of the local variable table attribute */
    public static final String LOCAL_VARIABLE_TABLE_ATTRIBUTE_NAME = "";
}
