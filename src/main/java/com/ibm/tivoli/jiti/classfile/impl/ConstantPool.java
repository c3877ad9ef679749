/*
 * Holds a class file's constant pool as a list whose positions are the constant pool indices, so
 * class file index i is entries.get(i). read fills the list from a stream. The add* methods grow
 * it, first reusing an equal constant found through the indexOf* searches and otherwise appending.
 * write emits the list back in order. Reference constants are Ref subclasses that store only
 * indices and resolve their strings through the owning pool on each call, so they always see the
 * current contents of the slots they point at. remove empties a slot in place, and write turns
 * each empty slot into an empty Utf8 so that no index shifts.
 */
package com.ibm.tivoli.jiti.classfile.impl;

import com.ibm.tivoli.jiti.classfile.ClassFormatException;
import com.ibm.tivoli.jiti.classfile.ConstantInUseException;
import com.ibm.tivoli.jiti.classfile.IClassRef;
import com.ibm.tivoli.jiti.classfile.IConstantPool;
import com.ibm.tivoli.jiti.classfile.IFieldRef;
import com.ibm.tivoli.jiti.classfile.IInterfaceMethodRef;
import com.ibm.tivoli.jiti.classfile.IMemberRef;
import com.ibm.tivoli.jiti.classfile.IMethodRef;
import com.ibm.tivoli.jiti.classfile.INameAndTypeRef;
import com.ibm.tivoli.jiti.classfile.IStringRef;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the IConstantPool interface. Slot 0 and the second slot
 * of each Long and Double are empty. The <code>indexOf*</code> methods
 * return -1 when there is no such constant; the <code>add*</code> methods
 * return the index of an equal constant if there is one. Constants of the
 * kinds that IConstantPool has no tag for (method handles, dynamic
 * constants, modules, packages) are kept as raw bytes with their tag.
 */
final class ConstantPool implements IConstantPool
{
    /**
     * Creates an empty constant pool.
     */
    ConstantPool()
    {
        // The list only ever grows or has slots set to null, never shrinks, so every index handed
        // out stays meaningful for the life of the pool.
        entries = new ArrayList();
        // Slot 0 holds null because class file constant indices start at 1; with it, a list
        // position and a constant pool index are the same number.
        entries.add(null);
    }

    /**
     * Reads the constant pool count and the constants into this empty pool.
     *
     * @param in the stream to read from
     *
     * @throws IOException if there are any errors reading from the stream
     */
    void read(DataInputStream in) throws IOException
    {
        // The count is one more than the highest index, which is the size the list must reach, not
        // the number of constants. For example, a count of 5 with a Long at index 2 reads three
        // constants, filling slots 1, 2 to 3 and 4. The loop starts from the current size, so read
        // expects a pool holding only slot 0.
        int count = in.readUnsignedShort();
        // Looping on the list size rather than on a counter of constants lets the extra slot that
        // append adds for a Long or a Double count towards the total.
        while (entries.size() < count) {
            int tag = in.readUnsignedByte();
            switch (tag) {
            case UTF8:
                // readUTF reads a two-byte length followed by modified UTF-8, which is the class
                // file's Utf8 layout; write mirrors it with writeUTF.
                append(in.readUTF());
                break;
            case INTEGER:
                append(new Integer(in.readInt()));
                break;
            case FLOAT:
                // Floats and doubles are stored in the class file as their IEEE bits, so the int
                // or long read is converted by bits, not by numeric value.
                append(new Float(Float.intBitsToFloat(in.readInt())));
                break;
            case LONG:
                append(new Long(in.readLong()));
                break;
            case DOUBLE:
                append(new Double(Double.longBitsToDouble(in.readLong())));
                break;
            case CLASS:
                // Only the index is kept and the name is looked up when asked for, so a Class
                // constant may point at a Utf8 that appears later in the stream.
                append(new ClassRef(this, in.readUnsignedShort()));
                break;
            case STRING:
                append(new StringRef(this, in.readUnsignedShort()));
                break;
            case FIELD_REF:
                // Java evaluates the arguments left to right, so the class index is read before
                // the name-and-type index, as in the class file.
                append(new FieldRef(this, in.readUnsignedShort(),
                    in.readUnsignedShort()));
                break;
            case METHOD_REF:
                append(new MethodRef(this, in.readUnsignedShort(),
                    in.readUnsignedShort()));
                break;
            case INTERFACE_METHOD_REF:
                append(new InterfaceMethodRef(this, in.readUnsignedShort(),
                    in.readUnsignedShort()));
                break;
            case NAME_AND_TYPE:
                append(new NameAndTypeRef(this, in.readUnsignedShort(),
                    in.readUnsignedShort()));
                break;
            default:
                // Any other tag goes to RawEntry, which throws ClassFormatException for a tag it
                // has no size for, ending the read.
                append(new RawEntry(this, tag, in));
            }
        }
    }

    /**
     * Writes the constant pool count and the constants. A removed constant
     * is written as an empty Utf8 so that the other indices stay valid.
     *
     * @param out the stream to write to
     *
     * @throws IOException if there are any errors writing to the stream
     */
    void write(DataOutputStream out) throws IOException
    {
        // The count written is the list size, which includes slot 0 and the second slots, so it
        // matches what read expects.
        out.writeShort(entries.size());
        for (int i = 1; i < entries.size(); i++) {
            Object entry = entries.get(i);
            // getType gives UNUSED for a null slot, the stored tag for a reference or raw entry,
            // and a type chosen by Java class for a value.
            int type = getType(i);
            // An emptied slot is written with the Utf8 tag so that it still takes up exactly one
            // index.
            out.writeByte((type == UNUSED) ? UTF8 : type);
            switch (type) {
            case UNUSED:
                // The body of an empty Utf8 is only its two-byte length of zero.
                out.writeShort(0);
                break;
            case UTF8:
                out.writeUTF((String)entry);
                break;
            case INTEGER:
                out.writeInt(((Integer)entry).intValue());
                break;
            case FLOAT:
                // Raw bits keep the exact bit pattern, NaN payloads included, instead of folding
                // every NaN into one value.
                out.writeInt(Float.floatToRawIntBits(((Float)entry).floatValue()));
                break;
            case LONG:
                out.writeLong(((Long)entry).longValue());
                // Skips the null second slot. Without this step getType would report UNUSED there,
                // and an extra empty Utf8 would be written, moving every later constant up by one
                // index.
                i++;
                break;
            case DOUBLE:
                out.writeLong(Double.doubleToRawLongBits(
                    ((Double)entry).doubleValue()));
                i++;
                break;
            // Reference and raw entries write their own bodies after the tag that was already
            // written above.
            default:
                ((Ref)entry).write(out);
            }
        }
    }

    /**
     * Appends a constant, taking a second slot for a Long or a Double.
     *
     * @param entry the constant
     *
     * @return the index of the constant
     */
    private int append(Object entry)
    {
        entries.add(entry);
        // The index is taken before any second slot is added. For example, appending a Long to a
        // list of size 7 returns 7 and grows the list to 9.
        int index = entries.size() - 1;
        if (entry instanceof Long || entry instanceof Double)
            entries.add(null);
        return index;
    }

    /**
     * Finds a constant equal to the given value.
     *
     * @param value a String, Integer, Float, Long or Double
     *
     * @return the index of the constant, or -1
     */
    private int indexOf(Object value)
    {
        // This is a linear search from index 1, so slot 0 is skipped and the lowest matching index
        // wins.
        for (int i = 1; i < entries.size(); i++) {
            // The equals method of the given value decides the match, so a String never matches an
            // Integer, a Ref or an empty slot, and an Integer 1 never matches a Long 1.
            if (value.equals(entries.get(i)))
                return i;
        }
        return -1;
    }

    /**
     * Finds a reference constant of the given type whose resolved strings
     * match.
     *
     * @param type the type of the constant
     * @param a the class name, string or name
     * @param b the name or descriptor, if any
     * @param c the descriptor, if any
     *
     * @return the index of the constant, or -1
     */
    private int indexOfRef(int type, String a, String b, String c)
    {
        for (int i = 1; i < entries.size(); i++) {
            Object entry = entries.get(i);
            // Checking the tag first keeps apart a Class and a String with the same text, since
            // both match on a single string. Raw entries never pass, because matches returns false
            // for them.
            if (entry instanceof Ref && ((Ref)entry).tag == type
                && ((Ref)entry).matches(a, b, c))
                return i;
        }
        return -1;
    }

    /**
     * Returns the constant pool count: slot 0 and the second slots of Long
     * and Double constants included.
     *
     * @see IConstantPool#length()
     */
    public int length()
    {
        // For example, a pool holding one Utf8 and one Long returns 4: slot 0, the Utf8, and two
        // slots for the Long.
        return entries.size();
    }

    /**
     * @see IConstantPool#get(int)
     */
    public Object get(int index)
    {
        return entries.get(index);
    }

    /**
     * Returns the type of a constant; for a kind that IConstantPool has no
     * tag for, the tag read from the class file.
     *
     * @see IConstantPool#getType(int)
     */
    public int getType(int index)
    {
        // An index outside 0 to length() - 1 throws the list's IndexOutOfBoundsException.
        Object entry = entries.get(index);
        if (entry == null)
            return UNUSED;
        if (entry instanceof String)
            return UTF8;
        if (entry instanceof Integer)
            return INTEGER;
        if (entry instanceof Float)
            return FLOAT;
        if (entry instanceof Long)
            return LONG;
        if (entry instanceof Double)
            return DOUBLE;
        // Every non-null entry that is not one of the five value classes was created by this pool
        // as a Ref, so this cast holds for every entry the pool holds.
        return ((Ref)entry).tag;
    }

    /**
     * @see IConstantPool#indexOfUtf8(String)
     */
    public int indexOfUtf8(String value)
    {
        return indexOf(value);
    }

    /**
     * @see IConstantPool#indexOfInteger(int)
     */
    public int indexOfInteger(int value)
    {
        return indexOf(new Integer(value));
    }

    /**
     * @see IConstantPool#indexOfFloat(float)
     */
    public int indexOfFloat(float value)
    {
        return indexOf(new Float(value));
    }

    /**
     * @see IConstantPool#indexOfLong(long)
     */
    public int indexOfLong(long value)
    {
        return indexOf(new Long(value));
    }

    /**
     * @see IConstantPool#indexOfDouble(double)
     */
    public int indexOfDouble(double value)
    {
        return indexOf(new Double(value));
    }

    /**
     * @see IConstantPool#indexOfClass(String)
     */
    public int indexOfClass(String name)
    {
        return indexOfRef(CLASS, name, null, null);
    }

    /**
     * @see IConstantPool#indexOfString(String)
     */
    public int indexOfString(String value)
    {
        return indexOfRef(STRING, value, null, null);
    }

    /**
     * @see IConstantPool#indexOfFieldRef(String, String, String)
     */
    public int indexOfFieldRef(String className, String name,
        String descriptor)
    {
        return indexOfRef(FIELD_REF, className, name, descriptor);
    }

    /**
     * @see IConstantPool#indexOfMethodRef(String, String, String)
     */
    public int indexOfMethodRef(String className, String name,
        String descriptor)
    {
        return indexOfRef(METHOD_REF, className, name, descriptor);
    }

    /**
     * @see IConstantPool#indexOfInterfaceMethodRef(String, String, String)
     */
    public int indexOfInterfaceMethodRef(String className, String name,
        String descriptor)
    {
        return indexOfRef(INTERFACE_METHOD_REF, className, name, descriptor);
    }

    /**
     * @see IConstantPool#indexOfNameAndType(String, String)
     */
    public int indexOfNameAndType(String name, String descriptor)
    {
        return indexOfRef(NAME_AND_TYPE, name, descriptor, null);
    }

    /**
     * @see IConstantPool#addUtf8(String)
     */
    public int addUtf8(String value)
    {
        int index = indexOf(value);
        // indexOf returns either -1 or an index of at least 1, so "greater than zero" means found.
        // Repeated calls with the same string return the same index and add nothing.
        return (index > 0) ? index : append(value);
    }

    /**
     * @see IConstantPool#addInteger(int)
     */
    public int addInteger(int value)
    {
        Integer constant = new Integer(value);
        int index = indexOf(constant);
        return (index > 0) ? index : append(constant);
    }

    /**
     * @see IConstantPool#addFloat(float)
     */
    public int addFloat(float value)
    {
        Float constant = new Float(value);
        int index = indexOf(constant);
        return (index > 0) ? index : append(constant);
    }

    /**
     * @see IConstantPool#addLong(long)
     */
    public int addLong(long value)
    {
        Long constant = new Long(value);
        int index = indexOf(constant);
        return (index > 0) ? index : append(constant);
    }

    /**
     * @see IConstantPool#addDouble(double)
     */
    public int addDouble(double value)
    {
        Double constant = new Double(value);
        int index = indexOf(constant);
        return (index > 0) ? index : append(constant);
    }

    /**
     * Adds a Class constant; the name is in slash form.
     *
     * @see IConstantPool#addClass(String)
     */
    public int addClass(String name)
    {
        int index = indexOfClass(name);
        // The Utf8 for the name is added or reused before the Class constant is appended, so a new
        // name gets the lower index.
        return (index > 0) ? index : append(new ClassRef(this, addUtf8(name)));
    }

    /**
     * @see IConstantPool#addString(String)
     */
    public int addString(String value)
    {
        int index = indexOfString(value);
        return (index > 0) ? index
            : append(new StringRef(this, addUtf8(value)));
    }

    /**
     * @see IConstantPool#addFieldRef(String, String, String)
     */
    public int addFieldRef(String className, String name, String descriptor)
    {
        int index = indexOfFieldRef(className, name, descriptor);
        // The arguments run left to right: the Class constant is ensured first, then the
        // NameAndType with its Utf8s, and the FieldRef is appended last. A new reference therefore
        // has the highest index of the constants this call adds. The search compares resolved
        // strings, so an existing FieldRef that reaches the same names through other slots is
        // reused.
        return (index > 0) ? index : append(new FieldRef(this,
            addClass(className), addNameAndType(name, descriptor)));
    }

    /**
     * @see IConstantPool#addMethodRef(String, String, String)
     */
    public int addMethodRef(String className, String name, String descriptor)
    {
        int index = indexOfMethodRef(className, name, descriptor);
        return (index > 0) ? index : append(new MethodRef(this,
            addClass(className), addNameAndType(name, descriptor)));
    }

    /**
     * @see IConstantPool#addInterfaceMethodRef(String, String, String)
     */
    public int addInterfaceMethodRef(String className, String name,
        String descriptor)
    {
        int index = indexOfInterfaceMethodRef(className, name, descriptor);
        return (index > 0) ? index : append(new InterfaceMethodRef(this,
            addClass(className), addNameAndType(name, descriptor)));
    }

    /**
     * @see IConstantPool#addNameAndType(String, String)
     */
    public int addNameAndType(String name, String descriptor)
    {
        int index = indexOfNameAndType(name, descriptor);
        // Both strings go through addUtf8, so a name or descriptor equal to an existing Utf8
        // shares that slot.
        return (index > 0) ? index : append(new NameAndTypeRef(this,
            addUtf8(name), addUtf8(descriptor)));
    }

    /**
     * Empties a slot; the other indices stay as they are. Only uses by
     * other constants are detected.
     *
     * @see IConstantPool#remove(int)
     */
    public void remove(int index) throws ConstantInUseException
    {
        // Raw entries are scanned too, because a raw entry's first field holds the index it points
        // at.
        for (int i = 1; i < entries.size(); i++) {
            Object entry = entries.get(i);
            // For a Class, String or raw constant the second index is -1, which never equals a
            // pool index.
            if (entry instanceof Ref && (((Ref)entry).first == index
                || ((Ref)entry).second == index))
                throw new ConstantInUseException(String.valueOf(index));
        }
        // Setting the slot to null instead of removing it keeps every later index unchanged.
        // Searches then skip the slot, getType returns UNUSED for it, and write emits it as an
        // empty Utf8.
        entries.set(index, null);
    }

    /** The constants by index */
    private List entries;

    /**
     * A constant that refers to one or two other constants by index; the
     * strings are resolved through the pool when asked for.
     */
    abstract static class Ref
    {
        /**
         * Creates a reference constant.
         *
         * @param pool the pool holding the referred constants
         * @param tag the type of the constant
         * @param first the first index
         * @param second the second index, or -1 if there is only one
         */
        Ref(ConstantPool pool, int tag, int first, int second)
        {
            // The pool reference lets each Ref resolve its indices when called instead of holding
            // copies of the strings.
            this.pool = pool;
            this.tag = tag;
            this.first = first;
            this.second = second;
        }

        /**
         * Writes the indices.
         *
         * @param out the stream to write to
         *
         * @throws IOException if there are any errors writing to the stream
         */
        void write(DataOutputStream out) throws IOException
        {
            // Only the body is written here; the pool's write has already written the tag.
            out.writeShort(first);
            // A second index of -1 marks a constant with a single index, so Class and String
            // bodies take two bytes and the other kinds take four.
            if (second >= 0)
                out.writeShort(second);
        }

        /**
         * Tells whether the resolved strings are the given ones.
         *
         * @param a the class name, string or name
         * @param b the name or descriptor, if any
         * @param c the descriptor, if any
         *
         * @return true if they match
         */
        abstract boolean matches(String a, String b, String c);

        /** The pool holding the referred constants */
        final ConstantPool pool;

        /** The type of the constant */
        final int tag;

        /** The first index */
        int first;

        /** The second index, or -1 */
        final int second;
    }

    /**
     * A Class constant.
     */
    static final class ClassRef extends Ref implements IClassRef
    {
        /**
         * @param pool the pool
         * @param nameIndex the index of the slash class name
         */
        ClassRef(ConstantPool pool, int nameIndex)
        {
            // Passing -1 as the second index makes write emit two bytes, and it never equals an
            // index that remove checks.
            super(pool, CLASS, nameIndex, -1);
        }

        /**
         * @see IClassRef#getClassNameIndex()
         */
        public int getClassNameIndex()
        {
            return first;
        }

        /**
         * @see IClassRef#getClassName()
         */
        public String getClassName()
        {
            return (String)pool.get(first);
        }

        /**
         * Only a is compared, since indexOfClass passes b and c as null. A null a gives false.
         */
        boolean matches(String a, String b, String c)
        {
            return getClassName().equals(a);
        }
    }

    /**
     * A String constant.
     */
    static final class StringRef extends Ref implements IStringRef
    {
        /**
         * @param pool the pool
         * @param stringIndex the index of the Utf8 value
         */
        StringRef(ConstantPool pool, int stringIndex)
        {
            super(pool, STRING, stringIndex, -1);
        }

        /**
         * @see IStringRef#getStringIndex()
         */
        public int getStringIndex()
        {
            return first;
        }

        /**
         * @see IStringRef#getString()
         */
        public String getString()
        {
            return (String)pool.get(first);
        }

        boolean matches(String a, String b, String c)
        {
            return getString().equals(a);
        }
    }

    /**
     * A NameAndType constant.
     */
    static final class NameAndTypeRef extends Ref implements INameAndTypeRef
    {
        /**
         * @param pool the pool
         * @param nameIndex the index of the name
         * @param descriptorIndex the index of the descriptor
         */
        NameAndTypeRef(ConstantPool pool, int nameIndex, int descriptorIndex)
        {
            super(pool, NAME_AND_TYPE, nameIndex, descriptorIndex);
        }

        /**
         * @see INameAndTypeRef#getNameIndex()
         */
        public int getNameIndex()
        {
            return first;
        }

        /**
         * @see INameAndTypeRef#getName()
         */
        public String getName()
        {
            return (String)pool.get(first);
        }

        /**
         * @see INameAndTypeRef#getDescriptorIndex()
         */
        public int getDescriptorIndex()
        {
            return second;
        }

        /**
         * @see INameAndTypeRef#getDescriptor()
         */
        public String getDescriptor()
        {
            return (String)pool.get(second);
        }

        /**
         * The descriptor comes in as b, because indexOfNameAndType passes its arguments shifted; c
         * is unused.
         */
        boolean matches(String a, String b, String c)
        {
            return getName().equals(a) && getDescriptor().equals(b);
        }
    }

    /**
     * A field, method or interface method reference constant.
     */
    abstract static class MemberRef extends Ref implements IMemberRef
    {
        /**
         * @param pool the pool
         * @param tag the type of the constant
         * @param classIndex the index of the Class constant
         * @param nameAndTypeIndex the index of the NameAndType constant
         */
        MemberRef(ConstantPool pool, int tag, int classIndex,
            int nameAndTypeIndex)
        {
            super(pool, tag, classIndex, nameAndTypeIndex);
        }

        /**
         * @see IMemberRef#getClassRefIndex()
         */
        public int getClassRefIndex()
        {
            return first;
        }

        /**
         * @see IMemberRef#getClassRef()
         */
        public IClassRef getClassRef()
        {
            return (IClassRef)pool.get(first);
        }

        /**
         * @see IMemberRef#getNameAndTypeRefIndex()
         */
        public int getNameAndTypeRefIndex()
        {
            return second;
        }

        /**
         * @see IMemberRef#getNameAndTypeRef()
         */
        public INameAndTypeRef getNameAndTypeRef()
        {
            return (INameAndTypeRef)pool.get(second);
        }

        /**
         * The match takes two steps: the Class constant's name is compared with a, then the
         * NameAndType at second is asked to match b and c as its own name and descriptor. For
         * example, indexOfMethodRef("java/lang/Object", "toString", "()Ljava/lang/String;") checks
         * "java/lang/Object" here and passes the other two strings on.
         */
        boolean matches(String a, String b, String c)
        {
            return getClassRef().getClassName().equals(a)
                && ((Ref)pool.get(second)).matches(b, c, null);
        }
    }

    /**
     * A field reference constant.
     */
    static final class FieldRef extends MemberRef implements IFieldRef
    {
        /**
         * @param pool the pool
         * @param classIndex the index of the Class constant
         * @param nameAndTypeIndex the index of the NameAndType constant
         */
        FieldRef(ConstantPool pool, int classIndex, int nameAndTypeIndex)
        {
            super(pool, FIELD_REF, classIndex, nameAndTypeIndex);
        }
    }

    /**
     * A method reference constant.
     */
    static final class MethodRef extends MemberRef implements IMethodRef
    {
        /**
         * @param pool the pool
         * @param classIndex the index of the Class constant
         * @param nameAndTypeIndex the index of the NameAndType constant
         */
        MethodRef(ConstantPool pool, int classIndex, int nameAndTypeIndex)
        {
            super(pool, METHOD_REF, classIndex, nameAndTypeIndex);
        }
    }

    /**
     * An interface method reference constant.
     */
    static final class InterfaceMethodRef extends MemberRef
        implements IInterfaceMethodRef
    {
        /**
         * @param pool the pool
         * @param classIndex the index of the Class constant
         * @param nameAndTypeIndex the index of the NameAndType constant
         */
        InterfaceMethodRef(ConstantPool pool, int classIndex,
            int nameAndTypeIndex)
        {
            super(pool, INTERFACE_METHOD_REF, classIndex, nameAndTypeIndex);
        }
    }

    /**
     * A constant of a kind that IConstantPool has no tag for, kept as its
     * tag and raw bytes. The last two bytes of each of these kinds are the
     * index of the constant it refers to.
     */
    static final class RawEntry extends Ref
    {
        /**
         * Reads the body of a constant with the given tag.
         *
         * @param pool the pool
         * @param tag the tag read
         * @param in the stream to read from
         *
         * @throws IOException if there are any errors reading from the stream
         */
        RawEntry(ConstantPool pool, int tag, DataInputStream in)
            throws IOException
        {
            // first starts at 0 and second at -1. first is set below, once the body has been read,
            // which is why Ref.first is not final.
            super(pool, tag, 0, -1);
            int size;
            // The sizes follow the JVM specification's layouts for these tags: one two-byte index,
            // a one-byte kind followed by an index, or two indices.
            switch (tag) {
            case METHOD_TYPE:
            case MODULE:
            case PACKAGE:
                size = 2;
                break;
            case METHOD_HANDLE:
                size = 3;
                break;
            case DYNAMIC:
            case INVOKE_DYNAMIC:
                size = 4;
                break;
            default:
                // With an unknown tag the length of the body, and so the position of the next
                // constant, cannot be known, so reading stops here.
                throw new ClassFormatException(String.valueOf(tag));
            }
            data = new byte[size];
            in.readFully(data);
            // The last two bytes are joined as an unsigned big-endian short; the & 0xff keeps a
            // byte of 0x80 or more from sign-extending. For example, a method handle body of 0x05
            // 0x01 0x2A gives (0x01 << 8) | 0x2A = 298. Setting first lets remove count this entry
            // as a user of that constant.
            first = ((data[size - 2] & 0xff) << 8) | (data[size - 1] & 0xff);
        }

        void write(DataOutputStream out) throws IOException
        {
            // The bytes are written exactly as read. The stored first is not written back, so
            // changing it does not change the output.
            out.write(data);
        }

        /**
         * Always returning false means searches never find a raw entry, so the add* methods never
         * reuse one.
         */
        boolean matches(String a, String b, String c)
        {
            return false;
        }

        /** The body */
        final byte[] data;
    }

    /* Tags of the JVM specification that IConstantPool has no constant for */
    private static final int METHOD_HANDLE = 15;
    private static final int METHOD_TYPE = 16;
    private static final int DYNAMIC = 17;
    private static final int INVOKE_DYNAMIC = 18;
    private static final int MODULE = 19;
    private static final int PACKAGE = 20;
}
