/*
 * Holds the state shared by fields and methods of a class file: the access flags, the constant
 * pool indices of the name and descriptor, and the attribute list. A member is either built fresh,
 * which adds Utf8 constants for its name and descriptor, or read from a stream in class file
 * order; write emits the same parts in the same order. The name and descriptor are never stored as
 * strings but are looked up in the pool on each get, so renaming only swaps indices. The shared
 * members list is consulted by rename to keep each name and descriptor pair unique among members
 * of the same kind.
 */
package com.ibm.tivoli.jiti.classfile.impl;

import com.ibm.tivoli.jiti.classfile.AttributeDataFormatException;
import com.ibm.tivoli.jiti.classfile.DuplicateAttributeException;
import com.ibm.tivoli.jiti.classfile.DuplicateMemberException;
import com.ibm.tivoli.jiti.classfile.IAttribute;
import com.ibm.tivoli.jiti.classfile.IConstantPool;
import com.ibm.tivoli.jiti.classfile.IMember;
import com.ibm.tivoli.jiti.classfile.NoSuchAttributeException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class of fields and methods. The name and descriptor are kept as
 * constant pool indices; the member knows the list of its class's members
 * of the same kind to detect duplicates.
 */
abstract class Member implements IMember
{
    /**
     * Creates a new member without attributes.
     *
     * @param pool the constant pool of the class
     * @param members the class's members of the same kind
     * @param access the access flags
     * @param name the name
     * @param descriptor the descriptor
     */
    Member(IConstantPool pool, List members, int access, String name,
        String descriptor)
    {
        this.pool = pool;
        this.members = members;
        this.access = access;
        // The int returned by addUtf8 is the pool index; the member keeps only the index and
        // resolves it again on every getName.
        nameIndex = pool.addUtf8(name);
        descriptorIndex = pool.addUtf8(descriptor);
        attributes = new ArrayList();
    }

    /**
     * Creates a member by reading the given stream.
     *
     * @param pool the constant pool of the class
     * @param members the class's members of the same kind
     * @param in the stream to read from
     *
     * @throws IOException if there are any errors reading from the stream
     */
    Member(IConstantPool pool, List members, DataInputStream in)
        throws IOException
    {
        this.pool = pool;
        this.members = members;
        // The reads follow the class file member layout: u2 access flags, u2 name index, u2
        // descriptor index, then the attributes. The indices are taken as read, without checking
        // what kind of constant they point at.
        access = in.readUnsignedShort();
        nameIndex = in.readUnsignedShort();
        descriptorIndex = in.readUnsignedShort();
        attributes = Attribute.readAll(pool, in);
    }

    /**
     * Writes this member to the given stream.
     *
     * @param out the stream to write to
     *
     * @throws IOException if there are any errors writing to the stream
     */
    void write(DataOutputStream out) throws IOException
    {
        // writeShort keeps only the low 16 bits of each value, matching the three unsigned shorts
        // the stream constructor reads.
        out.writeShort(access);
        out.writeShort(nameIndex);
        out.writeShort(descriptorIndex);
        Attribute.writeAll(attributes, out);
    }

    /**
     * Finds a member by name and descriptor.
     *
     * @param members the list of members
     * @param name the name
     * @param descriptor the descriptor
     *
     * @return the member, or null if there is none
     */
    static Member find(List members, String name, String descriptor)
    {
        // A linear scan that compares the strings resolved from the pool, not the indices, so two
        // members with different indices but equal Utf8 values still match. The first match wins.
        for (int i = 0; i < members.size(); i++) {
            Member member = (Member)members.get(i);
            if (member.getName().equals(name)
                && member.getDescriptor().equals(descriptor))
                return member;
        }
        return null;
    }

    /**
     * Gives this member a new name and descriptor, adding new Utf8
     * constants for them.
     *
     * @param name the new name
     * @param descriptor the new descriptor
     *
     * @throws DuplicateMemberException if another member has that name and
     *     descriptor
     */
    void rename(String name, String descriptor)
        throws DuplicateMemberException
    {
        // This member may find itself when the pair is unchanged, which is allowed; only a
        // different member with the same pair is a clash. The check runs before the indices
        // change, so after the exception this member keeps its old name and descriptor.
        Member member = find(members, name, descriptor);
        if (member != null && member != this)
            throw new DuplicateMemberException(name + descriptor);
        // Nothing here removes the old constants from the pool; only this member's indices change.
        nameIndex = pool.addUtf8(name);
        descriptorIndex = pool.addUtf8(descriptor);
    }

    /**
     * @see IMember#getAccess()
     */
    public int getAccess()
    {
        return access;
    }

    /**
     * @see IMember#getName()
     */
    public String getName()
    {
        // The cast needs the entry at nameIndex to resolve to a String. For a member read from a
        // stream, that is whatever index the stream held.
        return (String)pool.get(nameIndex);
    }

    /**
     * @see IMember#getDescriptor()
     */
    public String getDescriptor()
    {
        return (String)pool.get(descriptorIndex);
    }

    /**
     * @see IMember#getAttributes()
     */
    public IAttribute[] getAttributes()
    {
        return Attribute.toArray(attributes);
    }

    /**
     * @see IMember#getAttribute(String)
     */
    public IAttribute getAttribute(String name) throws NoSuchAttributeException
    {
        return Attribute.get(attributes, name);
    }

    /**
     * @see IMember#setAccess(int)
     */
    public void setAccess(int access)
    {
        this.access = access;
    }

    /**
     * @see IMember#setName(String)
     */
    public void setName(String name) throws DuplicateMemberException
    {
        // Keeps the current descriptor and goes through rename, so the duplicate check covers the
        // new name paired with it.
        rename(name, getDescriptor());
    }

    /**
     * @see IMember#addAttribute(String)
     */
    public IAttribute addAttribute(String name)
        throws DuplicateAttributeException
    {
        // The attribute is created in this member's list through the Attribute helper, with the
        // class pool. A name already present raises DuplicateAttributeException.
        return Attribute.add(attributes, pool, name, false);
    }

    /**
     * @see IMember#addAttribute(String, byte[])
     */
    public IAttribute addAttribute(String name, byte[] data)
        throws DuplicateAttributeException, AttributeDataFormatException
    {
        // Adding comes first, so the duplicate check happens before the data is looked at.
        IAttribute attribute = addAttribute(name);
        attribute.setData(data);
        return attribute;
    }

    /**
     * @see IMember#removeAttribute(String)
     */
    public boolean removeAttribute(String name)
    {
        return Attribute.remove(attributes, name);
    }

    /** The constant pool of the class */
    final IConstantPool pool;

    /** The class's members of the same kind */
    private final List members;

    /** The access flags */
    private int access;

    /** The index in the constant pool of the name */
    private int nameIndex;

    /** The index in the constant pool of the descriptor */
    int descriptorIndex;

    /** The attributes */
    final List attributes;
}
