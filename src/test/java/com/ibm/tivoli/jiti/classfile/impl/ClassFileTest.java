/*
 * Exercises ClassFile and its constant pool on real class bytes: the compiled sample class below,
 * String, and the java.base module descriptor. Small helpers turn bytes into a ClassFile and back.
 * A throwaway loader defines the edited bytes, so the VM itself checks the changes. The tests
 * cover exact round trips, added members seen by reflection, rejected input, duplicate and missing
 * members and attributes, and how the pool shares, sizes and guards constants.
 */
package com.ibm.tivoli.jiti.classfile.impl;

import com.ibm.tivoli.jiti.classfile.ClassFormatException;
import com.ibm.tivoli.jiti.classfile.ConstantInUseException;
import com.ibm.tivoli.jiti.classfile.DuplicateAttributeException;
import com.ibm.tivoli.jiti.classfile.DuplicateMemberException;
import com.ibm.tivoli.jiti.classfile.IClassFile;
import com.ibm.tivoli.jiti.classfile.IConstantPool;
import com.ibm.tivoli.jiti.classfile.IMethod;
import com.ibm.tivoli.jiti.classfile.NoSuchAttributeException;
import com.ibm.tivoli.jiti.classfile.NoSuchMemberException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import junit.framework.TestCase;

/**
 * Tests of ClassFile and ConstantPool as the injectors use them.
 */
public class ClassFileTest extends TestCase
{
    /** Reads a resource of the given class fully. */
    private static byte[] bytes(Class owner, String name) throws IOException
    {
        // A name with a leading slash is absolute, which is how "/module-info.class" is found
        // through Object rather than relative to a package.
        InputStream in = owner.getResourceAsStream(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop; only the n bytes actually
        // read are copied each time.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Reads a class file from bytes. */
    private static ClassFile read(byte[] data)
    {
        ClassFile classFile = new ClassFile();
        classFile.read(new ByteArrayInputStream(data));
        return classFile;
    }

    /** Writes a class file to bytes. */
    private static byte[] write(IClassFile classFile) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        classFile.write(out);
        return out.toByteArray();
    }

    /** Defines classes from bytes in a fresh loader. */
    static final class Loader extends ClassLoader
    {
        /** Defines a class from its bytes. */
        Class define(byte[] data)
        {
            // A null name lets defineClass take the name from the bytes. A new loader is what
            // allows a second class named ClassFileSample beside the one already loaded.
            return defineClass(null, data, 0, data.length);
        }
    }

    /** A class read and written again gives the same bytes, also when read twice. */
    public void testReadAndWriteGiveTheSameBytes() throws IOException
    {
        // own test class, a JDK class with invokedynamic constants, a module descriptor
        byte[][] classes = {
            bytes(ClassFileSample.class, "ClassFileSample.class"),
            bytes(String.class, "String.class"),
            bytes(Object.class, "/module-info.class") };
        for (int i = 0; i < classes.length; i++) {
            ClassFile classFile = read(classes[i]);
            assertTrue(Arrays.equals(classes[i], write(classFile)));
            // Reading again into the same object must replace what the first read loaded, or the
            // second write would no longer equal the input.
            classFile.read(new ByteArrayInputStream(classes[i]));
            assertTrue(Arrays.equals(classes[i], write(classFile)));
        }
    }

    /** A field, a native method and an interface added to a class are seen by the VM. */
    public void testAddedMembersAreFoundByReflection() throws Exception
    {
        ClassFile classFile = read(bytes(ClassFileSample.class, "ClassFileSample.class"));
        classFile.addField(Modifier.PUBLIC | Modifier.STATIC, "added", "I");
        classFile.addMethod(Modifier.PUBLIC | Modifier.NATIVE, "addedNative", "(J)V");
        classFile.addInterface("java/io/Serializable");

        Class sample = new Loader().define(write(classFile));
        // A distinct Class object shows the edited bytes were defined, not the already-loaded
        // class.
        assertTrue(sample != ClassFileSample.class);
        assertEquals(int.class, sample.getDeclaredField("added").getType());
        java.lang.reflect.Method method =
            sample.getDeclaredMethod("addedNative", new Class[] { long.class });
        assertTrue(Modifier.isNative(method.getModifiers()));
        assertTrue(Serializable.class.isAssignableFrom(sample));
        assertEquals(int.class,
            sample.getDeclaredMethod("twice", new Class[] { int.class }).getReturnType());
    }

    /** A null stream, a wrong magic, a truncated class and a bad constant index fail with ClassFormatException. */
    public void testInputThatIsNoClassFileIsRejected() throws Exception
    {
        byte[] good = bytes(ClassFileSample.class, "ClassFileSample.class");
        ClassFile classFile = read(good);
        classFile.addAttribute("Extra"); // written last: u2 name index, u4 length 0
        byte[] badName = write(classFile);
        // The attribute's six bytes end the file, so the bytes at length-6 and length-5 are its
        // name index. Setting both to 0xff makes it 65535, an index the sample's pool does not
        // reach.
        badName[badName.length - 6] = badName[badName.length - 5] = (byte)0xff;
        // The four inputs are no stream at all, eight bytes without the class-file magic, the
        // first half of a valid class, and a valid layout whose attribute name index is out of
        // range.
        InputStream[] inputs = {
            null,
            new ByteArrayInputStream(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 }),
            new ByteArrayInputStream(good, 0, good.length / 2),
            new ByteArrayInputStream(badName) };
        for (int i = 0; i < inputs.length; i++) {
            try {
                new ClassFile().read(inputs[i]);
                fail("input " + i);
            } catch (ClassFormatException e) {
                // expected
            }
        }
    }

    /** Duplicate members and attributes are refused; missing ones are reported. */
    public void testDuplicateAndMissingMembersThrow() throws Exception
    {
        ClassFile classFile = read(bytes(ClassFileSample.class, "ClassFileSample.class"));
        // Fetched before the renames, this same IMethod is later found under its new name, so a
        // rename updates the lookup instead of copying the member.
        IMethod twice = classFile.getMethod("twice", "(I)I");
        classFile.addField(0, "f", "I");
        try {
            classFile.addField(0, "f", "I");
            fail("field");
        } catch (DuplicateMemberException e) {
            // expected
        }
        try {
            classFile.addMethod(0, "twice", "(I)I");
            fail("method");
        } catch (DuplicateMemberException e) {
            // expected
        }
        IMethod other = classFile.addMethod(0, "other", "(I)I");
        try {
            // A rename is checked like an add, since moving other onto twice's name and descriptor
            // would make two equal methods.
            other.setName("twice");
            fail("rename");
        } catch (DuplicateMemberException e) {
            // expected
        }
        twice.setName("renamed");
        assertEquals(twice, classFile.getMethod("renamed", "(I)I"));
        try {
            classFile.getMethod("twice", "(I)I");
            fail("missing method");
        } catch (NoSuchMemberException e) {
            // expected
        }
        other.addAttribute("Extra");
        try {
            other.addAttribute("Extra");
            fail("attribute");
        } catch (DuplicateAttributeException e) {
            // expected
        }
        try {
            // Attributes belong to one member; Extra was added to other, so twice still lacks it.
            twice.getAttribute("Extra");
            fail("missing attribute");
        } catch (NoSuchAttributeException e) {
            // expected
        }
    }

    /** An equal constant is found, not added again; -1 means absent; a Long takes two slots. */
    public void testEqualConstantsAreAddedOnce()
    {
        IConstantPool pool = new ClassFile().getConstantPool();
        assertEquals(-1, pool.indexOfMethodRef("a/B", "m", "()V"));
        int method = pool.addMethodRef("a/B", "m", "()V");
        // addMethodRef also added the class and name constants it refers to, so the addClass and
        // addUtf8 calls below find them and leave this length unchanged.
        int length = pool.length();
        assertEquals(method, pool.addMethodRef("a/B", "m", "()V"));
        assertEquals(method, pool.indexOfMethodRef("a/B", "m", "()V"));
        assertEquals(pool.indexOfClass("a/B"), pool.addClass("a/B"));
        assertEquals(pool.indexOfUtf8("m"), pool.addUtf8("m"));
        assertEquals(length, pool.length());
        // An interface method ref is a different kind of constant, so the same class, name and
        // descriptor get a new index.
        assertTrue(method != pool.addInterfaceMethodRef("a/B", "m", "()V"));
        int big = pool.addLong(5L);
        assertEquals(big, pool.addLong(5L));
        // A long fills two pool slots. The second is marked UNUSED and the length grows by two;
        // for example, big 9 gives length 11.
        assertEquals(IConstantPool.UNUSED, pool.getType(big + 1));
        assertEquals(big + 2, pool.length());
    }

    /** A constant used by another one, also by a package constant, is not removed. */
    public void testConstantInUseIsNotRemoved() throws Exception
    {
        IConstantPool pool = read(bytes(Object.class, "/module-info.class")).getConstantPool();
        int type = pool.addClass("a/B");
        // Both names exist with an index above zero: java/lang, referred to by a package constant,
        // and a/B, referred to by the class constant just added.
        int[] used = { pool.indexOfUtf8("java/lang"), pool.indexOfUtf8("a/B") };
        for (int i = 0; i < used.length; i++) {
            assertTrue(used[i] > 0);
            try {
                pool.remove(used[i]);
                fail("index " + used[i]);
            } catch (ConstantInUseException e) {
                // expected
            }
        }
        // Removing the class constant first frees its name, so the Utf8 a/B can go next and its
        // slot reads UNUSED.
        pool.remove(type);
        pool.remove(used[1]);
        assertEquals(IConstantPool.UNUSED, pool.getType(used[1]));
    }
}

/**
 * A small class read by the tests.
 */
class ClassFileSample
{
    int twice(int value)
    {
        return 2*value;
    }
}
