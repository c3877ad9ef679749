/*
 * Emits JVM instructions into a growing byte buffer and tracks the operand stack as each
 * instruction is appended. Every opcode goes through op, which writes the byte, shifts the current
 * depth by the instruction's net change in words and raises the recorded maximum when the depth
 * grows. Loads and stores also raise the count of local slots in use, and operands follow as
 * single bytes or big-endian two-byte values. Separately built fragments can be spliced in with
 * insert, which shifts their exception entries and combines their counts; the getters then give
 * the parts a Code attribute needs.
 */
package com.ibm.tivoli.jiti.injector;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * An append-only buffer of JVM code for the code the injectors generate. It
 * keeps the current and maximum operand stack depth, the number of local
 * variable slots used and the exception entries of the code.
 */
public class BytecodeBuilder {

    /**
     * Its size is the offset of the next instruction, which insert uses to shift exception
     * entries.
     */
    private final ByteArrayOutputStream code = new ByteArrayOutputStream();

    private final Vector exceptionEntries = new Vector();

    /**
     * The depth in words at the end of the code appended so far. It is only as accurate as the
     * stack deltas that callers pass.
     */
    private int currentStack;

    /**
     * Never lower than the initial depth or any depth reached so far.
     */
    private int maxStack;

    /**
     * The highest slot touched plus that value's size, so a long stored in slot 4 makes this at
     * least 6.
     */
    private int maxLocals;

    /**
     * Create an empty buffer with an empty operand stack.
     */
    public BytecodeBuilder() {
        this(0);
    }

    /**
     * Create an empty buffer for code entered with words already on the
     * operand stack.
     * 
     * @param initialStack
     *            The operand stack depth, in words, at the start of the code.
     */
    public BytecodeBuilder(int initialStack) {
        // Both counts start at the given depth, so a fragment entered with words on the stack
        // includes them in its maximum.
        currentStack = initialStack;
        maxStack = initialStack;
    }

    /**
     * Append <code>aconst_null</code>.
     */
    public void aconst_null() {
        op(0x01, 1);
    }

    /**
     * Append the shortest instruction pushing an int constant:
     * <code>iconst_m1</code> to <code>iconst_5</code>, <code>bipush</code>
     * or <code>sipush</code>.
     * 
     * @param value
     *            The value, from -32768 to 32767.
     */
    public void xipush(int value) {
        // The iconst opcodes are consecutive from iconst_m1 at 0x02, so 0x03 + value maps -1 to
        // 0x02 and 5 to 0x08; for example, 3 gives 0x06, which is iconst_3.
        if (value >= -1 && value <= 5) {
            op(0x03 + value, 1);
        }
        else if (value >= -128 && value <= 127) {
            op(0x10, 1);
            // write keeps only the low eight bits, so -100 is written as its two's complement byte
            // 0x9C, which bipush sign-extends back.
            code.write(value);
        }
        else {
            op(0x11, 1);
            // sipush takes a signed 16-bit operand, and values outside -32768 to 32767 keep only
            // their low 16 bits.
            u2(value);
        }
    }

    /**
     * Append <code>ldc</code>, or <code>ldc_w</code> for an index above 255.
     * 
     * @param index
     *            The constant pool index of the constant.
     */
    public void ldc(int index) {
        // ldc has a one-byte index, so indices above 255 need the two-byte ldc_w. Both push one
        // word, so this helper does not fit long or double constants.
        if (index <= 255) {
            op(0x12, 1);
            code.write(index);
        }
        else {
            ldcw(index);
        }
    }

    /**
     * Append <code>ldc_w</code>, whatever the index.
     * 
     * @param index
     *            The constant pool index of the constant.
     */
    public void ldcw(int index) {
        op(0x13, 1);
        u2(index);
    }

    /**
     * Append an <code>aload</code> instruction.
     * 
     * @param slot
     *            The local variable slot.
     */
    public void aload(int slot) {
        xload('A', slot);
    }

    /**
     * Append an <code>astore</code> instruction.
     * 
     * @param slot
     *            The local variable slot.
     */
    public void astore(int slot) {
        xstore('A', slot);
    }

    /**
     * Append the load instruction for an operand type; nothing for
     * <code>'V'</code>.
     * 
     * @param type
     *            The operand type, one of A B C D F I J S Z V.
     * @param slot
     *            The local variable slot.
     */
    public void xload(char type, int slot) {
        if (type != 'V') {
            // local picks the instruction form and raises maxLocals; the stack then grows by the
            // value's size, which is two words for J and D.
            local(0x1a, 0x15, type, slot);
            adjust(size(type));
        }
    }

    /**
     * Append the store instruction for an operand type; nothing for
     * <code>'V'</code>.
     * 
     * @param type
     *            The operand type, one of A B C D F I J S Z V.
     * @param slot
     *            The local variable slot.
     */
    public void xstore(char type, int slot) {
        if (type != 'V') {
            local(0x3b, 0x36, type, slot);
            // A store pops the value, which is two words for long and double.
            adjust(-size(type));
        }
    }

    /**
     * Append the return instruction for an operand type; <code>return</code>
     * for <code>'V'</code>.
     * 
     * @param type
     *            The operand type, one of A B C D F I J S Z V.
     */
    public void xreturn(char type) {
        if (type == 'V') {
            return_();
        }
        else {
            // The typed returns are consecutive from ireturn at 0xac, so kind gives the offset:
            // 'J' yields lreturn at 0xad and 'A' yields areturn at 0xb0, while B, C, S and Z use
            // ireturn.
            op(0xac + kind(type), -size(type));
        }
    }

    /**
     * Append <code>return</code>.
     */
    public void return_() {
        op(0xb1, 0);
    }

    /**
     * Append code pushing the value of a local variable as an object: the
     * reference itself for <code>'A'</code>, <code>null</code> for
     * <code>'V'</code>, else a new wrapper object holding the value.
     * 
     * @param type
     *            The operand type of the local variable.
     * @param slot
     *            The local variable slot.
     * @param classIndex
     *            The constant pool index of the wrapper class.
     * @param constructorIndex
     *            The constant pool index of the wrapper constructor taking the
     *            value.
     */
    public void aloadWrapped(char type, int slot, Integer classIndex,
            Integer constructorIndex) {
        // classIndex and constructorIndex are unboxed only in the wrapping branch, so they may be
        // null for 'A' and 'V'.
        if (type == 'A') {
            aload(slot);
        }
        else if (type == 'V') {
            aconst_null();
        }
        else {
            // new pushes the uninitialized wrapper and dup copies it, and the value is loaded on
            // top. invokespecial then consumes one reference and the value, leaving one wrapped
            // object. For 'I' the net change is +1 +1 +1 -2 = +1; for 'J' it is +1 +1 +2 -3 = +1.
            op(0xbb, 1);
            u2(classIndex.intValue());
            dup();
            xload(type, slot);
            invokespecial(constructorIndex.intValue(), -1 - size(type));
        }
    }

    /**
     * Append <code>dup</code>.
     */
    public void dup() {
        op(0x59, 1);
    }

    /**
     * Append <code>aastore</code>.
     */
    public void aastore() {
        // aastore pops the array, the index and the value.
        op(0x53, -3);
    }

    /**
     * Append <code>athrow</code>.
     */
    public void athrow() {
        op(0xbf, -1);
    }

    /**
     * Append <code>anewarray</code>.
     * 
     * @param classIndex
     *            The constant pool index of the component class.
     */
    public void anewarray(int classIndex) {
        // anewarray pops the count and pushes the array, so the depth does not change.
        op(0xbd, 0);
        u2(classIndex);
    }

    /**
     * Append <code>getstatic</code>.
     * 
     * @param fieldRefIndex
     *            The constant pool index of the field reference.
     * @param type
     *            The operand type of the field.
     */
    public void getstatic(int fieldRefIndex, char type) {
        op(0xb2, size(type));
        u2(fieldRefIndex);
    }

    /**
     * Append <code>putstatic</code>.
     * 
     * @param fieldRefIndex
     *            The constant pool index of the field reference.
     * @param type
     *            The operand type of the field.
     */
    public void putstatic(int fieldRefIndex, char type) {
        op(0xb3, -size(type));
        u2(fieldRefIndex);
    }

    /**
     * Append <code>invokestatic</code>.
     * 
     * @param methodRefIndex
     *            The constant pool index of the method reference.
     * @param stackDelta
     *            The net change of the operand stack, in words.
     */
    public void invokestatic(int methodRefIndex, int stackDelta) {
        op(0xb8, stackDelta);
        u2(methodRefIndex);
    }

    /**
     * Append <code>invokespecial</code>.
     * 
     * @param methodRefIndex
     *            The constant pool index of the method reference.
     * @param stackDelta
     *            The net change of the operand stack, in words, receiver
     *            included.
     */
    public void invokespecial(int methodRefIndex, int stackDelta) {
        op(0xb7, stackDelta);
        u2(methodRefIndex);
    }

    /**
     * Append <code>invokeinterface</code>.
     * 
     * @param index
     *            The constant pool index of the interface method reference.
     * @param argCount
     *            The words of the arguments, receiver included.
     * @param returnSize
     *            The words of the return value.
     */
    public void invokeinterface(int index, int argCount, int returnSize) {
        // The count operand of invokeinterface includes the receiver, so returnSize - argCount is
        // the net change; the trailing zero byte is part of the instruction format.
        op(0xb9, returnSize - argCount);
        u2(index);
        code.write(argCount);
        code.write(0);
    }

    /**
     * Append <code>ifnonnull</code>.
     * 
     * @param offset
     *            The branch offset, relative to this instruction.
     */
    public void ifnonnull(int offset) {
        // ifnonnull pops the reference it tests. The offset is written as a signed two-byte value
        // measured from this opcode, so the distance must be known when the instruction is
        // appended.
        op(0xc7, -1);
        u2(offset);
    }

    /**
     * Append the code of another buffer, which starts with an empty operand
     * stack, with its exception entries moved by the current length.
     * 
     * @param other
     *            The buffer to append.
     */
    public void insert(BytecodeBuilder other) {
        // The length is taken before the other code is written, so it is where that code will
        // start. If this buffer is 100 bytes long, an entry covering 0 to 10 in the other buffer
        // becomes 100 to 110.
        int offset = length();
        for (Enumeration e = other.getExceptionEntries(); e.hasMoreElements();) {
            ExceptionEntry entry = (ExceptionEntry) e.nextElement();
            addExceptionEntry(new ExceptionEntry(entry.getStartPc() + offset,
                    entry.getEndPc() + offset, entry.getHandlerPc() + offset,
                    entry.getCatchType()));
        }
        byte[] otherCode = other.getCode();
        code.write(otherCode, 0, otherCode.length);
        // The other code runs on top of this buffer's current depth, so its peak adds to that
        // depth: with 2 words here and another maximum of 3, the maximum becomes at least 5. Its
        // final depth is added because its code is taken to start from an empty stack.
        maxStack = Math.max(maxStack, currentStack + other.maxStack);
        currentStack = currentStack + other.currentStack;
        // Both pieces share the same local variable slots, so the larger count is kept rather than
        // the sum.
        maxLocals = Math.max(maxLocals, other.maxLocals);
    }

    /**
     * @return The length of the code in bytes.
     */
    public int length() {
        return code.size();
    }

    /**
     * Add an exception entry, with offsets in this buffer.
     * 
     * @param entry
     *            The exception entry.
     */
    public void addExceptionEntry(ExceptionEntry entry) {
        exceptionEntries.addElement(entry);
    }

    /**
     * @return The exception entries, as <code>ExceptionEntry</code>s.
     */
    public Enumeration getExceptionEntries() {
        return exceptionEntries.elements();
    }

    /**
     * @return A copy of the code.
     */
    public byte[] getCode() {
        return code.toByteArray();
    }

    /**
     * @return The number of local variable slots the code uses.
     */
    public int getMaxLocals() {
        return maxLocals;
    }

    /**
     * @return The maximum operand stack depth of the code, in words.
     */
    public int getMaxStack() {
        return maxStack;
    }

    private void op(int opcode, int stackDelta) {
        code.write(opcode);
        adjust(stackDelta);
    }

    private void u2(int value) {
        // Big-endian, high byte first; write keeps only the low eight bits of each value, so
        // 0x1234 becomes 0x12 then 0x34.
        code.write(value >> 8);
        code.write(value);
    }

    private void adjust(int stackDelta) {
        currentStack = currentStack + stackDelta;
        maxStack = Math.max(maxStack, currentStack);
    }

    // Writes a typed load or store: the short form for slots 0 to 3, the
    // one-byte index form up to 255, else the wide form.
    private void local(int shortBase, int longBase, char type, int slot) {
        // The one-byte-index forms sit at longBase plus kind, and the short forms group four slots
        // per type. An int load in slot 2 gives 0x1a + 0 + 2 = 0x1c, which is iload_2; an 'A'
        // store in slot 7 writes 0x36 + 4 = 0x3a, which is astore, followed by 7.
        int opcode = longBase + kind(type);
        if (slot <= 3) {
            code.write(shortBase + 4 * kind(type) + slot);
        }
        else if (slot <= 255) {
            code.write(opcode);
            code.write(slot);
        }
        else {
            // wide (0xc4) prefixes the normal opcode and widens the slot to two bytes for slots
            // above 255.
            code.write(0xc4);
            code.write(opcode);
            u2(slot);
        }
        maxLocals = Math.max(maxLocals, slot + size(type));
    }

    // The order of the typed instructions: int, long, float, double, reference.
    private static int kind(char type) {
        // B, C, S, Z and any unlisted character fall to the int form, since the JVM loads and
        // stores those as ints.
        switch (type) {
        case 'J':
            return 1;
        case 'F':
            return 2;
        case 'D':
            return 3;
        case 'A':
            return 4;
        default:
            return 0;
        }
    }

    private static int size(char type) {
        // Long and double take two stack words and two local slots, and void takes none.
        switch (type) {
        case 'D':
        case 'J':
            return 2;
        case 'V':
            return 0;
        default:
            return 1;
        }
    }
}
