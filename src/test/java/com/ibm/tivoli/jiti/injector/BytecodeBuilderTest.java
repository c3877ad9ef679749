/*
 * Checks the bytes, maximum stack and maximum locals that BytecodeBuilder records, comparing its
 * code with hex strings and its counters with values traced by hand. Cases cover the hook-call
 * sequence, short, byte and wide operand forms, the void type, and splicing one builder into
 * another together with its exception entries.
 */
package com.ibm.tivoli.jiti.injector;

import java.util.Enumeration;

import junit.framework.TestCase;

public class BytecodeBuilderTest extends TestCase {

    /**
     * The sequence buildHookCallCode makes for the method create-context hook
     * of an instance method (IJLjava/lang/Object;)V, locals from slot 5.
     */
    public void testHookCallSequence() {
        BytecodeBuilder b = new BytecodeBuilder();
        b.invokestatic(10, 1);
        b.astore(5);
        b.aload(5);
        b.getstatic(11, 'L');
        // The branch offset counts from the ifnonnull opcode at offset 10: its own 3 bytes, plus
        // ldcw and invokestatic, plus putstatic, make 12, which lands on offset 22.
        b.ifnonnull(3 + 6 + 3);
        b.ldcw(12);
        b.invokestatic(13, 0);
        b.putstatic(11, 'L');
        b.getstatic(11, 'L');
        b.aload(0);
        b.ldc(14);
        b.xipush(1);
        b.ldc(15);
        b.xipush(3);
        b.anewarray(16);
        char[] types = { 'I', 'J', 'A' };
        // Slot 0 holds this, so arguments start at 1. The long takes two slots, which puts the
        // Object argument at slot 4.
        int slot = 1;
        for (int i = 0; i < types.length; i++) {
            b.dup();
            b.xipush(i);
            b.aloadWrapped(types[i], slot, new Integer(20 + 2 * i),
                    new Integer(21 + 2 * i));
            slot = slot + (types[i] == 'J' ? 2 : 1);
            b.aastore();
        }
        b.invokeinterface(17, 7, 1);
        b.astore(6);

        byte[] code = b.getCode();
        assertCode(("b8000a 3a05 1905 b2000b c7000c 13000c b8000d"
                + " b3000b b2000b 2a 120e 04 120f 06 bd0010"
                + " 59 03 bb0014 59 1b b70015 53"
                + " 59 04 bb0016 59 20 b70017 53"
                + " 59 05 1904 53 b9001107 00 3a06"), code);
        // the branch lands on the getstatic after putstatic
        assertEquals((byte) 0xb2, code[10 + 12]);
        // The peak stack is 13. The reference from aload(5) stays underneath (1). The getstatic
        // target, this and four values, with the count turned into the array, make 7. dup and the
        // index make 9. new, dup and the two-slot long make 13.
        assertEquals(13, b.getMaxStack());
        // astore(6) uses slot 6, hence seven locals.
        assertEquals(7, b.getMaxLocals());
    }

    public void testShortAndWideForms() {
        BytecodeBuilder b = new BytecodeBuilder();
        b.aload(0);
        b.aload(3);
        b.aload(4);
        b.aload(255);
        b.aload(256);
        b.astore(3);
        b.astore(300);
        b.xload('D', 2);
        b.xstore('J', 5);
        b.xload('F', 1);
        b.xstore('I', 7);
        b.xipush(-1);
        b.xipush(5);
        b.xipush(6);
        b.xipush(-128);
        b.xipush(128);
        b.xipush(-129);
        assertCode(("2a 2d 1904 19ff c4190100 4e c43a012c"
                + " 28 3705 23 3607 02 08 1006 1080 110080 11ff7f"), b.getCode());
        // After the loads and stores, three values remain, and the six pushes raise the stack to
        // 9.
        assertEquals(9, b.getMaxStack());
        // astore(300) reaches slot 300, hence 301 locals.
        assertEquals(301, b.getMaxLocals());
    }

    public void testLdcByIndex() {
        BytecodeBuilder b = new BytecodeBuilder();
        b.ldc(255);
        b.ldc(256);
        b.ldcw(5);
        assertCode(("12ff 130100 130005"), b.getCode());
        assertEquals(3, b.getMaxStack());
    }

    public void testVoidTypeLoadsAndStoresNothing() {
        BytecodeBuilder b = new BytecodeBuilder();
        b.xstore('V', 4);
        b.xload('V', 4);
        b.aloadWrapped('V', 4, null, null);
        b.xreturn('V');
        b.return_();
        assertCode(("01 b1 b1"), b.getCode());
        assertEquals(1, b.getMaxStack());
        assertEquals(0, b.getMaxLocals());

        // With 2 given to the constructor, the builder reports a maximum stack of 2 even though it
        // emitted only the return.
        b = new BytecodeBuilder(2);
        b.xreturn('D');
        assertCode(("af"), b.getCode());
        assertEquals(2, b.getMaxStack());
    }

    public void testInsertMovesExceptionEntries() {
        BytecodeBuilder inner = new BytecodeBuilder();
        inner.aload(5);
        inner.dup();
        inner.athrow();
        inner.addExceptionEntry(new ExceptionEntry(0, 2, 3, "C"));

        BytecodeBuilder b = new BytecodeBuilder();
        b.addExceptionEntry(new ExceptionEntry(0, 1, 2, "O"));
        b.aconst_null();
        b.astore(1);
        b.aload(0);
        // The inner code is inserted at offset 3, so its entry 0..2 with handler 3 moves to 3..5
        // with handler 6, while the outer entry keeps its offsets.
        b.insert(inner);
        b.aload(0);

        assertCode(("01 4c 2a 1905 59 bf 2a"), b.getCode());
        assertEquals(8, b.length());
        // The peak is 3: this, then the inner slot-5 reference and its dup.
        assertEquals(3, b.getMaxStack());
        assertEquals(6, b.getMaxLocals());
        Enumeration e = b.getExceptionEntries();
        assertEntry(0, 1, 2, "O", (ExceptionEntry) e.nextElement());
        assertEntry(3, 5, 6, "C", (ExceptionEntry) e.nextElement());
        assertEquals(false, e.hasMoreElements());
    }

    private static void assertEntry(int start, int end, int handler,
            String type, ExceptionEntry entry) {
        assertEquals(start, entry.getStartPc());
        assertEquals(end, entry.getEndPc());
        assertEquals(handler, entry.getHandlerPc());
        assertEquals(type, entry.getCatchType());
    }

    private static void assertCode(String hex, byte[] code) {
        StringBuffer actual = new StringBuffer();
        for (int i = 0; i < code.length; i++) {
            // OR with 0x100 forces three hex digits, and substring drops the leading 1, so 0x0a
            // prints as "0a".
            actual.append(Integer.toHexString(0x100 | (code[i] & 0xff)).substring(1));
        }
        assertEquals(hex.replaceAll(" ", ""), actual.toString());
    }
}
