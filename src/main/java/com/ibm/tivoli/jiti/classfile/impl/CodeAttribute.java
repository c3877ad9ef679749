/*
 * Holds a method's Code attribute: the stack and local limits, the bytecode, the exception table
 * and nested attributes such as line-number and local-variable tables. readBody reads one body
 * layout, getSize measures it and writeEntries produces it; getData and setData turn that body
 * into bytes and back through those methods. Nested attributes live in a list handled through the
 * helpers in Attribute, which also takes this attribute's own length from getSize when writing it.
 */
package com.ibm.tivoli.jiti.classfile.impl;

import com.ibm.tivoli.jiti.classfile.AttributeDataFormatException;
import com.ibm.tivoli.jiti.classfile.DuplicateAttributeException;
import com.ibm.tivoli.jiti.classfile.IAttribute;
import com.ibm.tivoli.jiti.classfile.ICodeAttribute;
import com.ibm.tivoli.jiti.classfile.IConstantPool;
import com.ibm.tivoli.jiti.classfile.IExceptionTableEntry;
import com.ibm.tivoli.jiti.classfile.ILineNumberTableAttribute;
import com.ibm.tivoli.jiti.classfile.ILocalVariableTableAttribute;
import com.ibm.tivoli.jiti.classfile.NoSuchAttributeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the ICodeAttribute interface: the bytecode of a method
 * with its stack and local limits, exception table and nested attributes.
 */
public final class CodeAttribute extends Attribute implements ICodeAttribute
{
    /**
     * Creates an empty code attribute.
     *
     * @param pool the constant pool for this attribute to use
     */
    CodeAttribute(IConstantPool pool)
    {
        super(pool, AttributeFactory.CODE_ATTRIBUTE_NAME);
        // Makes every field non-null so that getSize and writeEntries work on a new, empty
        // attribute.
        reset();
    }

    /**
     * Creates a code attribute by reading the given stream.
     *
     * @param pool the constant pool for this attribute to use
     * @param index the index in the constant pool of this attribute's name
     * @param in the stream to read the attribute from
     *
     * @throws IOException if there are any errors reading from the stream
     */
    CodeAttribute(IConstantPool pool, int index, DataInputStream in)
        throws IOException
    {
        super(pool, index);

        /* Read (and ignore) the length of the attribute */
        in.readInt();

        readBody(in);
    }

    /**
     * Resets to an empty body.
     */
    private void reset()
    {
        maxStack = 0;
        maxLocals = 0;
        code = new byte[0];
        exceptionTable = new ArrayList();
        attributes = new ArrayList();
    }

    /**
     * Reads the body from the input stream.
     *
     * @param in the stream to read from
     *
     * @throws IOException if there are any errors reading from the stream
     */
    private void readBody(DataInputStream in) throws IOException
    {
        maxStack = in.readUnsignedShort();
        maxLocals = in.readUnsignedShort();
        // The 4-byte length sizes the array, and readFully fills it exactly or fails with
        // EOFException if the stream ends early.
        code = new byte[in.readInt()];
        in.readFully(code);
        // A new list replaces the old one, so reading again through setData does not append to
        // earlier entries; readAll likewise returns a fresh nested list.
        exceptionTable = new ArrayList();
        int count = in.readUnsignedShort();
        for (int i = 0; i < count; i++) {
            exceptionTable.add(new ExceptionTableEntry(constantPool, in));
        }
        attributes = Attribute.readAll(constantPool, in);
    }

    /**
     * @see Attribute#getSize
     */
    int getSize()
    {
        // 8 covers maxStack and maxLocals at 2 bytes each plus the 4-byte code length, and 2 the
        // exception-table count; for 10 bytes of code, no handlers and no nested attributes this
        // is 8 + 10 + 2 + 0 + 2 = 22.
        return 8 + code.length + 2
            + IExceptionTableEntry.ENTRY_SIZE*exceptionTable.size()
            + Attribute.sizeOfAll(attributes);
    }

    /**
     * @see Attribute#writeEntries
     */
    void writeEntries(DataOutputStream out) throws IOException
    {
        out.writeShort(maxStack);
        out.writeShort(maxLocals);
        // The order here must match readBody and the sum in getSize field for field.
        out.writeInt(code.length);
        out.write(code);
        out.writeShort(exceptionTable.size());
        for (int i = 0; i < exceptionTable.size(); i++) {
            ((ExceptionTableEntry)exceptionTable.get(i)).write(out);
        }
        Attribute.writeAll(attributes, out);
    }

    /**
     * @see Attribute#getData
     */
    public byte[] getData()
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            // The bytes produced are the body only, without name index or length, which is the
            // same form setData accepts.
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
        // Null clears the attribute to the empty state of a new one instead of failing.
        if (data == null) {
            reset();
            return;
        }

        try {
            // If parsing fails partway, the fields already read keep their new values while the
            // rest keep their old ones.
            readBody(new DataInputStream(new ByteArrayInputStream(data)));
        } catch (IOException e) {
            throw new AttributeDataFormatException(e);
        }
    }

    /**
     * @see ICodeAttribute#getMaxStack()
     */
    public int getMaxStack()
    {
        return maxStack;
    }

    /**
     * @see ICodeAttribute#getMaxLocals()
     */
    public int getMaxLocals()
    {
        return maxLocals;
    }

    /**
     * @see ICodeAttribute#getCode()
     */
    public byte[] getCode()
    {
        // Returns a copy, so callers cannot change the stored bytecode through the returned array.
        return (byte[])code.clone();
    }

    /**
     * @see ICodeAttribute#getExceptionTableLength()
     */
    public int getExceptionTableLength()
    {
        return exceptionTable.size();
    }

    /**
     * @see ICodeAttribute#getExceptionTableEntry(int)
     */
    public IExceptionTableEntry getExceptionTableEntry(int index)
    {
        return (IExceptionTableEntry)exceptionTable.get(index);
    }

    /**
     * @see ICodeAttribute#getAttributes()
     */
    public IAttribute[] getAttributes()
    {
        return Attribute.toArray(attributes);
    }

    /**
     * @see ICodeAttribute#getAttribute(String)
     */
    public IAttribute getAttribute(String name) throws NoSuchAttributeException
    {
        return Attribute.get(attributes, name);
    }

    /**
     * @see ICodeAttribute#getLineNumberTableAttribute()
     */
    public ILineNumberTableAttribute getLineNumberTableAttribute()
        throws NoSuchAttributeException
    {
        // Found by interface rather than by name; the name constant is used only in the exception
        // when none matches.
        return (ILineNumberTableAttribute)Attribute.get(attributes, ILineNumberTableAttribute.class,
            AttributeFactory.LINE_NUMBER_TABLE_ATTRIBUTE_NAME);
    }

    /**
     * @see ICodeAttribute#getLocalVariableTableAttribute()
     */
    public ILocalVariableTableAttribute getLocalVariableTableAttribute()
        throws NoSuchAttributeException
    {
        return (ILocalVariableTableAttribute)Attribute.get(attributes, ILocalVariableTableAttribute.class,
            AttributeFactory.LOCAL_VARIABLE_TABLE_ATTRIBUTE_NAME);
    }

    /**
     * @see ICodeAttribute#setMaxStack(int)
     */
    public void setMaxStack(int max)
    {
        maxStack = max;
    }

    /**
     * @see ICodeAttribute#setMaxLocals(int)
     */
    public void setMaxLocals(int max)
    {
        maxLocals = max;
    }

    /**
     * @see ICodeAttribute#setCode(byte[])
     */
    public void setCode(byte[] code)
    {
        // Stores the given array itself, not a copy, so later changes to that array show in the
        // attribute and in getSize.
        this.code = code;
    }

    /**
     * Appends an entry; the catch type (a slash class name, null for any)
     * is added to the constant pool at once.
     *
     * @see ICodeAttribute#addExceptionTableEntry(int, int, int, String)
     */
    public void addExceptionTableEntry(int startPC, int endPC, int handlerPC,
        String catchType)
    {
        // The entry is given the pool so the catch type's Class constant exists before the pool is
        // written.
        exceptionTable.add(new ExceptionTableEntry(constantPool, startPC,
            endPC, handlerPC, catchType));
    }

    /**
     * @see ICodeAttribute#removeExceptionTableEntry(int)
     */
    public void removeExceptionTableEntry(int index)
    {
        // Removal by position shifts later entries down by one, so indices obtained earlier may no
        // longer match.
        exceptionTable.remove(index);
    }

    /**
     * @see ICodeAttribute#addAttribute(String)
     */
    public IAttribute addAttribute(String name)
        throws DuplicateAttributeException
    {
        // Passes false, so nested attributes come from AttributeFactory and not the typed factory
        // used at class level.
        return Attribute.add(attributes, constantPool, name, false);
    }

    /**
     * @see ICodeAttribute#addAttribute(String, byte[])
     */
    public IAttribute addAttribute(String name, byte[] data)
        throws DuplicateAttributeException, AttributeDataFormatException
    {
        IAttribute attribute = addAttribute(name);
        attribute.setData(data);
        return attribute;
    }

    /**
     * @see ICodeAttribute#removeAttribute(String)
     */
    public boolean removeAttribute(String name)
    {
        return Attribute.remove(attributes, name);
    }

    /** The maximum depth of the operand stack */
    private int maxStack;

    /** The number of local variable slots */
    private int maxLocals;

    /** The bytecode */
    private byte[] code;

    /** The exception table entries */
    private List exceptionTable;

    /** The nested attributes */
    private List attributes;
}
