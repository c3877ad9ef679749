/*
 * Holds the name index and constant pool that every class-file attribute shares, plus the list
 * helpers that ClassFile and CodeAttribute apply to their attribute lists. Subclasses supply the
 * body through getSize and writeEntries. write puts the 2-byte name index and 4-byte length in
 * front, and sizeOfAll sums the same layout so an enclosing attribute can report its own length
 * before writing. Reading runs the other way: readAll takes a count and hands each entry to
 * AttributeFactory, while add builds new entries through one of two factories.
 */
package com.ibm.tivoli.jiti.classfile.impl;

import com.ibm.tivoli.jiti.classfile.AttributeDataFormatException;
import com.ibm.tivoli.jiti.classfile.DuplicateAttributeException;
import com.ibm.tivoli.jiti.classfile.IAttribute;
import com.ibm.tivoli.jiti.classfile.IConstantPool;
import com.ibm.tivoli.jiti.classfile.NoSuchAttributeException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class of all class-file attributes. An attribute is written as the
 * index of its name, the length of its body and the body.
 */
public abstract class Attribute implements IAttribute
{
    /**
     * Creates a new attribute, adding its name to the constant pool.
     *
     * @param pool the constant pool for this attribute to use
     * @param name the name of this attribute
     */
    protected Attribute(IConstantPool pool, String name)
    {
        constantPool = pool;
        // The name goes into the pool as soon as the attribute is made, so the pool written later
        // already holds it.
        nameIndex = pool.addUtf8(name);
    }

    /**
     * Creates an attribute that is being read; the subclass reads the
     * length and the body.
     *
     * @param pool the constant pool for this attribute to use
     * @param nameIndex the index in the constant pool of this attribute's name
     */
    protected Attribute(IConstantPool pool, int nameIndex)
    {
        constantPool = pool;
        // The length that follows the name index is left in the stream for the subclass
        // constructor to consume.
        this.nameIndex = nameIndex;
    }

    /**
     * @see IAttribute#getName
     */
    public String getName()
    {
        // The cast assumes the constant at nameIndex is a Utf8 string, as both constructors
        // arrange.
        return (String)constantPool.get(nameIndex);
    }

    /**
     * @see IAttribute#getData
     */
    public abstract byte[] getData();

    /**
     * @see IAttribute#setData
     */
    public abstract void setData(byte[] data)
        throws AttributeDataFormatException;

    /**
     * Gets the size of the body (in bytes).
     *
     * @return the size of the body in bytes
     */
    abstract int getSize();

    /**
     * Writes the body to the given output stream.
     *
     * @param out the stream to write to
     *
     * @throws IOException if there are any errors writing to the stream
     */
    abstract void writeEntries(DataOutputStream out) throws IOException;

    /**
     * Writes the whole attribute to the given output stream.
     *
     * @param out the stream to write to
     *
     * @throws IOException if there are any errors writing to the stream
     */
    void write(DataOutputStream out) throws IOException
    {
        out.writeShort(nameIndex);
        // The length comes from getSize, not from counting the bytes written, so a subclass must
        // keep getSize equal to what writeEntries writes or everything after it is misaligned for
        // a reader.
        out.writeInt(getSize());
        writeEntries(out);
    }

    /**
     * Reads a count and that many attributes.
     *
     * @param pool the constant pool for the attributes to use
     * @param in the stream to read from
     *
     * @return the list of attributes read
     *
     * @throws IOException if there are any errors reading from the stream
     */
    static List readAll(IConstantPool pool, DataInputStream in)
        throws IOException
    {
        List attributes = new ArrayList();
        // The count is an unsigned 16-bit value from 0 to 65535; zero yields an empty list.
        int count = in.readUnsignedShort();
        for (int i = 0; i < count; i++) {
            attributes.add(AttributeFactory.readAttribute(pool, in));
        }
        return attributes;
    }

    /**
     * Writes a count and the attributes.
     *
     * @param attributes the list of attributes
     * @param out the stream to write to
     *
     * @throws IOException if there are any errors writing to the stream
     */
    static void writeAll(List attributes, DataOutputStream out)
        throws IOException
    {
        out.writeShort(attributes.size());
        for (int i = 0; i < attributes.size(); i++) {
            ((Attribute)attributes.get(i)).write(out);
        }
    }

    /**
     * Gets the size of a list of attributes as written by writeAll.
     *
     * @param attributes the list of attributes
     *
     * @return the size in bytes
     */
    static int sizeOfAll(List attributes)
    {
        // Two bytes for the count, then 6 per attribute for its name index and length plus its
        // body; for example bodies of 4 and 0 bytes give 2 + 10 + 6 = 18.
        int size = 2;
        for (int i = 0; i < attributes.size(); i++) {
            size += 6 + ((Attribute)attributes.get(i)).getSize();
        }
        return size;
    }

    /**
     * Finds an attribute by name.
     *
     * @param attributes the list of attributes
     * @param name the attribute name
     *
     * @return the attribute, or null if there is none with that name
     */
    static Attribute find(List attributes, String name)
    {
        for (int i = 0; i < attributes.size(); i++) {
            Attribute attribute = (Attribute)attributes.get(i);
            // Only the first match is returned, so when a file holds duplicate names the later
            // ones are never found by name.
            if (attribute.getName().equals(name))
                return attribute;
        }
        return null;
    }

    /**
     * Gets an attribute by name.
     *
     * @param attributes the list of attributes
     * @param name the attribute name
     *
     * @return the attribute
     *
     * @throws NoSuchAttributeException if there is none with that name
     */
    static IAttribute get(List attributes, String name)
        throws NoSuchAttributeException
    {
        Attribute attribute = find(attributes, name);
        if (attribute == null)
            throw new NoSuchAttributeException(name);
        return attribute;
    }

    /**
     * Gets the first attribute of a type.
     *
     * @param attributes the list of attributes
     * @param type the attribute interface looked for
     * @param name the attribute name, reported when there is none
     *
     * @return the attribute
     *
     * @throws NoSuchAttributeException if there is none of that type
     */
    static IAttribute get(List attributes, Class type, String name)
        throws NoSuchAttributeException
    {
        for (int i = 0; i < attributes.size(); i++) {
            // Matches by interface rather than by name, so an attribute is found only if the
            // factory produced the typed class; the name serves only the exception message.
            if (type.isInstance(attributes.get(i)))
                return (IAttribute)attributes.get(i);
        }
        throw new NoSuchAttributeException(name);
    }

    /**
     * Adds an attribute to a list unless one of the same name is there.
     *
     * @param attributes the list of attributes
     * @param pool the constant pool for the attribute to use
     * @param name the attribute name
     * @param typed whether the typed attribute is recognized too
     *
     * @return the new attribute
     *
     * @throws DuplicateAttributeException if the list has that name already
     */
    static Attribute add(List attributes, IConstantPool pool, String name,
        boolean typed) throws DuplicateAttributeException
    {
        if (find(attributes, name) != null)
            throw new DuplicateAttributeException(name);
        Attribute attribute;
        // The class-file level passes true so the extended factory can give recognized names their
        // typed classes; code attributes pass false and get theirs from AttributeFactory.
        if (typed)
            attribute = ExtendedAttributeFactory.createTypedAttribute(pool, name);
        else
            attribute = AttributeFactory.createAttribute(pool, name);
        attributes.add(attribute);
        return attribute;
    }

    /**
     * Removes an attribute by name.
     *
     * @param attributes the list of attributes
     * @param name the attribute name
     *
     * @return true if an attribute was removed
     */
    static boolean remove(List attributes, String name)
    {
        // When the name is absent, find gives null and List.remove(null) is called instead; when
        // present, only the first attribute of that name is removed.
        return attributes.remove(find(attributes, name));
    }

    /**
     * Copies a list of attributes into an array.
     *
     * @param attributes the list of attributes
     *
     * @return the array of attributes
     */
    static IAttribute[] toArray(List attributes)
    {
        return (IAttribute[])attributes.toArray(new IAttribute[attributes.size()]);
    }

    /** The constant pool used by this attribute */
    protected IConstantPool constantPool;

    /** The index in the constant pool of this attribute's name */
    private int nameIndex;
}
