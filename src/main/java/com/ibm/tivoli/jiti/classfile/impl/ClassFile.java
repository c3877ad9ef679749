/*
 * Models a whole Java class file in memory: it parses one from a stream in the fixed class-file
 * order, lets callers query and edit the header, interfaces, fields, methods and class-level
 * attributes, and writes it back in the same order. Names are never stored directly; every setter
 * and adder puts the name into the shared ConstantPool and keeps only the returned index, and
 * getters resolve indices back through that pool. Members and attributes receive the same pool, so
 * everything they add lands there too. Both read and the constructor go through reset, so a
 * repeated read starts from empty data.
 */
package com.ibm.tivoli.jiti.classfile.impl;

import com.ibm.tivoli.jiti.classfile.AttributeDataFormatException;
import com.ibm.tivoli.jiti.classfile.ClassFormatException;
import com.ibm.tivoli.jiti.classfile.DuplicateAttributeException;
import com.ibm.tivoli.jiti.classfile.DuplicateMemberException;
import com.ibm.tivoli.jiti.classfile.IAttribute;
import com.ibm.tivoli.jiti.classfile.IClassFile;
import com.ibm.tivoli.jiti.classfile.IClassRef;
import com.ibm.tivoli.jiti.classfile.IConstantPool;
import com.ibm.tivoli.jiti.classfile.IField;
import com.ibm.tivoli.jiti.classfile.IMethod;
import com.ibm.tivoli.jiti.classfile.NoSuchAttributeException;
import com.ibm.tivoli.jiti.classfile.NoSuchMemberException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the IClassFile interface. Every constant that the class,
 * its members and attributes refer to is added to the constant pool when
 * the item is created or changed, so the pool is complete when it is
 * written.
 */
public class ClassFile implements IClassFile
{
    /**
     * Creates an empty class file; call <code>read</code> to fill it.
     */
    public ClassFile()
    {
        // Starts with MAGIC and an empty pool and lists, so a new instance can be filled by
        // setters and written without reading first.
        reset();
    }

    /**
     * Drops all data.
     */
    private void reset()
    {
        magic = MAGIC;
        minorVersion = 0;
        majorVersion = 0;
        // A fresh pool is made rather than the old one cleared, so a pool obtained earlier through
        // getConstantPool keeps its contents.
        constantPool = new ConstantPool();
        access = 0;
        classIndex = 0;
        superClassIndex = 0;
        interfaces = new ArrayList();
        fields = new ArrayList();
        methods = new ArrayList();
        attributes = new ArrayList();
    }

    /**
     * Reads the class file from the stream, replacing all data. The stream
     * is kept and closed by <code>close</code>.
     *
     * @see IClassFile#read(InputStream)
     */
    public void read(InputStream in)
    {
        reset();
        // Stored before the null check so that close sees it; a null stream fails at once with
        // ClassFormatException.
        input = in;
        if (in == null)
            throw new ClassFormatException();
        try {
            DataInputStream data = new DataInputStream(in);
            magic = data.readInt();
            // Checked before anything else is parsed; the exception message carries the value
            // read, in hexadecimal.
            if (magic != MAGIC)
                throw new ClassFormatException(Integer.toHexString(magic));
            minorVersion = data.readUnsignedShort();
            majorVersion = data.readUnsignedShort();
            // The pool must be read before the rest because every later index points into it, and
            // getClassName cannot resolve anything until it is filled.
            constantPool.read(data);
            access = data.readUnsignedShort();
            classIndex = data.readUnsignedShort();
            superClassIndex = data.readUnsignedShort();
            int count = data.readUnsignedShort();
            for (int i = 0; i < count; i++) {
                interfaces.add(new Integer(data.readUnsignedShort()));
            }
            count = data.readUnsignedShort();
            for (int i = 0; i < count; i++) {
                // Each member is given the pool and the list it is about to join; the list does
                // not yet hold it while its constructor reads.
                fields.add(new Field(constantPool, fields, data));
            }
            count = data.readUnsignedShort();
            for (int i = 0; i < count; i++) {
                methods.add(new Method(constantPool, methods, data));
            }
            count = data.readUnsignedShort();
            for (int i = 0; i < count; i++) {
                // Class-level attributes go through the extended factory so that known names are
                // read into typed classes, unlike those nested in code.
                attributes.add(
                    ExtendedAttributeFactory.readTypedAttribute(constantPool, data));
            }
        } catch (ClassFormatException e) {
            // Already the right type, so it is rethrown unchanged instead of being wrapped again
            // by the general catch below.
            throw e;
        } catch (Exception e) { // I/O error, or a bad constant index
            // Any other failure, such as the stream ending early, becomes a ClassFormatException,
            // so callers catch one unchecked type; whatever was read before the failure stays in
            // the fields until the next reset.
            throw new ClassFormatException(e);
        }
    }

    /**
     * Closes the stream given to <code>read</code> and drops all data.
     *
     * @see IClassFile#close()
     */
    public void close()
    {
        try {
            if (input != null)
                input.close();
        } catch (IOException e) {
            // Nothing to do
        }
        input = null;
        // Dropping the data after closing means getters now see an empty class, as after
        // construction.
        reset();
    }

    /**
     * @see IClassFile#write(OutputStream)
     */
    public void write(OutputStream out) throws IOException
    {
        DataOutputStream data = new DataOutputStream(out);
        data.writeInt(magic);
        data.writeShort(minorVersion);
        data.writeShort(majorVersion);
        // The pool is written first and in full, so any constant a later part refers to must
        // already be in it; that is why setters and adders put their constants into the pool at
        // the moment of change.
        constantPool.write(data);
        data.writeShort(access);
        data.writeShort(classIndex);
        data.writeShort(superClassIndex);
        data.writeShort(interfaces.size());
        for (int i = 0; i < interfaces.size(); i++) {
            // Interfaces are written as their stored pool indices, in the order read, with any
            // added ones at the end.
            data.writeShort(((Integer)interfaces.get(i)).intValue());
        }
        data.writeShort(fields.size());
        for (int i = 0; i < fields.size(); i++) {
            ((Member)fields.get(i)).write(data);
        }
        data.writeShort(methods.size());
        for (int i = 0; i < methods.size(); i++) {
            ((Member)methods.get(i)).write(data);
        }
        Attribute.writeAll(attributes, data);
        data.flush();
    }

    /**
     * Returns the slash name of the class a Class constant refers to.
     *
     * @param index the index of the Class constant
     *
     * @return the class name
     */
    private String className(int index)
    {
        // Throws ClassCastException if the index names a constant that is not a Class reference;
        // getSuperClassName checks for 0 before calling this.
        return ((IClassRef)constantPool.get(index)).getClassName();
    }

    /**
     * @see IClassFile#getMagic()
     */
    public int getMagic()
    {
        return magic;
    }

    /**
     * @see IClassFile#getMajorVersion()
     */
    public int getMajorVersion()
    {
        return majorVersion;
    }

    /**
     * @see IClassFile#getMinorVersion()
     */
    public int getMinorVersion()
    {
        return minorVersion;
    }

    /**
     * @see IClassFile#getConstantPool()
     */
    public IConstantPool getConstantPool()
    {
        return constantPool;
    }

    /**
     * @see IClassFile#getAccess()
     */
    public int getAccess()
    {
        return access;
    }

    /**
     * Returns the class name in slash form.
     *
     * @see IClassFile#getClassName()
     */
    public String getClassName()
    {
        return className(classIndex);
    }

    /**
     * Returns the superclass name in slash form, or null if there is none.
     *
     * @see IClassFile#getSuperClassName()
     */
    public String getSuperClassName()
    {
        // Zero is the class-file marker for no superclass, as with java.lang.Object.
        if (superClassIndex == 0)
            return null;
        return className(superClassIndex);
    }

    /**
     * Returns a new array of the interface names in slash form.
     *
     * @see IClassFile#getInterfaceNames()
     */
    public String[] getInterfaceNames()
    {
        String[] names = new String[interfaces.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = className(((Integer)interfaces.get(i)).intValue());
        }
        return names;
    }

    /**
     * @see IClassFile#getFields()
     */
    public IField[] getFields()
    {
        // A new array on each call, so callers may reorder it without touching the stored list;
        // its elements are the live field objects.
        return (IField[])fields.toArray(new IField[fields.size()]);
    }

    /**
     * Returns the first field with the given descriptor.
     *
     * @see IClassFile#getField(String)
     */
    public IField getField(String descriptor) throws NoSuchMemberException
    {
        for (int i = 0; i < fields.size(); i++) {
            IField field = (IField)fields.get(i);
            if (field.getDescriptor().equals(descriptor))
                return field;
        }
        throw new NoSuchMemberException(descriptor);
    }

    /**
     * @see IClassFile#getMethods()
     */
    public IMethod[] getMethods()
    {
        return (IMethod[])methods.toArray(new IMethod[methods.size()]);
    }

    /**
     * @see IClassFile#getMethod(String, String)
     */
    public IMethod getMethod(String name, String descriptor)
        throws NoSuchMemberException
    {
        IMethod method = (IMethod)Member.find(methods, name, descriptor);
        if (method == null)
            throw new NoSuchMemberException(name + descriptor);
        return method;
    }

    /**
     * @see IClassFile#getAttributes()
     */
    public IAttribute[] getAttributes()
    {
        return Attribute.toArray(attributes);
    }

    /**
     * @see IClassFile#getAttribute(String)
     */
    public IAttribute getAttribute(String name) throws NoSuchAttributeException
    {
        return Attribute.get(attributes, name);
    }

    /**
     * @see IClassFile#setMagic(int)
     */
    public void setMagic(int magicValue)
    {
        magic = magicValue;
    }

    /**
     * @see IClassFile#setMajorVersion(int)
     */
    public void setMajorVersion(int majorVersion)
    {
        this.majorVersion = majorVersion;
    }

    /**
     * @see IClassFile#setMinorVersion(int)
     */
    public void setMinorVersion(int minorVersion)
    {
        this.minorVersion = minorVersion;
    }

    /**
     * @see IClassFile#setAccess(int)
     */
    public void setAccess(int access)
    {
        this.access = access;
    }

    /**
     * Sets the class name (slash form).
     *
     * @see IClassFile#setClassName(String)
     */
    public void setClassName(String name)
    {
        // Only the index changes; the Class constant of the old name stays in the pool and is
        // still written.
        classIndex = constantPool.addClass(name);
    }

    /**
     * Sets the superclass name (slash form); null means none.
     *
     * @see IClassFile#setSuperClassName(String)
     */
    public void setSuperClassName(String name)
    {
        // Null maps to index 0, matching what read gives for a class with no superclass.
        superClassIndex = (name == null) ? 0 : constantPool.addClass(name);
    }

    /**
     * Adds an interface name (slash form).
     *
     * @see IClassFile#addInterface(String)
     */
    public void addInterface(String name)
    {
        interfaces.add(new Integer(constantPool.addClass(name)));
    }

    /**
     * @see IClassFile#removeInterface(String)
     */
    public boolean removeInterface(String name)
    {
        for (int i = 0; i < interfaces.size(); i++) {
            // Compares resolved names, so only the first entry naming that interface is removed;
            // its pool constants are left in place.
            if (className(((Integer)interfaces.get(i)).intValue()).equals(name)) {
                interfaces.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * @see IClassFile#addField(int, String, String)
     */
    public IField addField(int access, String name, String descriptor)
        throws DuplicateMemberException
    {
        // A field with the same name and descriptor is rejected before the new Field is
        // constructed.
        if (Member.find(fields, name, descriptor) != null)
            throw new DuplicateMemberException(name + descriptor);
        Field field = new Field(constantPool, fields, access, name, descriptor);
        fields.add(field);
        return field;
    }

    /**
     * @see IClassFile#removeField(IField)
     */
    public boolean removeField(IField field)
    {
        // Removes through List.remove(Object); constants that the field used stay in the pool.
        return fields.remove(field);
    }

    /**
     * @see IClassFile#addMethod(int, String, String)
     */
    public IMethod addMethod(int access, String name, String descriptor)
        throws DuplicateMemberException
    {
        if (Member.find(methods, name, descriptor) != null)
            throw new DuplicateMemberException(name + descriptor);
        Method method = new Method(constantPool, methods, access, name,
            descriptor);
        methods.add(method);
        return method;
    }

    /**
     * @see IClassFile#removeMethod(IMethod)
     */
    public boolean removeMethod(IMethod method)
    {
        return methods.remove(method);
    }

    /**
     * @see IClassFile#addAttribute(String)
     */
    public IAttribute addAttribute(String name)
        throws DuplicateAttributeException
    {
        // Passes true so recognized names come back as typed attributes, matching what read
        // produces.
        return Attribute.add(attributes, constantPool, name, true);
    }

    /**
     * @see IClassFile#addAttribute(String, byte[])
     */
    public IAttribute addAttribute(String name, byte[] data)
        throws DuplicateAttributeException, AttributeDataFormatException
    {
        // The attribute joins the list before setData runs, so if the data is rejected the new,
        // empty attribute remains in the class file.
        IAttribute attribute = addAttribute(name);
        attribute.setData(data);
        return attribute;
    }

    /**
     * @see IClassFile#removeAttribute(String)
     */
    public boolean removeAttribute(String name)
    {
        return Attribute.remove(attributes, name);
    }

    /** The stream given to read */
    private InputStream input;

    /** The magic number */
    private int magic;

    /** The minor version */
    private int minorVersion;

    /** The major version */
    private int majorVersion;

    /** The constant pool */
    private ConstantPool constantPool;

    /** The class access flags */
    private int access;

    /** The index of the Class constant of this class */
    private int classIndex;

    /** The index of the Class constant of the superclass, 0 for none */
    private int superClassIndex;

    /** The indices (Integer) of the Class constants of the interfaces */
    private List interfaces;

    /** The fields */
    private List fields;

    /** The methods */
    private List methods;

    /** The class attributes */
    private List attributes;
}
