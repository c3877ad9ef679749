/*
 * Static helpers for working on raw JVM bytecode arrays: they read big-endian operands, classify
 * opcodes, compute each instruction's length and operand-stack effect, and scan forward one
 * instruction at a time. Every scan advances by getInstructionLength, so operand bytes are never
 * mistaken for opcodes. The stack-effect code reads field and method descriptors from an
 * IConstantPool. It turns them into single-letter operand types, and those letters index the size
 * and wrapper tables after subtracting 'A'. Several methods read the public static branchFlag, and
 * the traces in these comments assume it is zero.
 */
package com.ibm.tivoli.jiti.injector;

import com.ibm.tivoli.jiti.classfile.IConstantPool;
import com.ibm.tivoli.jiti.classfile.IFieldRef;
import com.ibm.tivoli.jiti.classfile.IInterfaceMethodRef;
import com.ibm.tivoli.jiti.classfile.IMethodRef;

import java.io.CharArrayWriter;

public final class InstructionUtils
{
    private static final String COPYRIGHT = "";

    /**
     * Stack slot count per type letter, indexed by letter minus 'A': D and J take 2; A, B, C, F,
     * I, L, S and Z take 1; V and the other letters take 0.
     */
    private static final int[] operandSizes = new int[]{ 1, 1, 1, 2, 0, 1, 0, 0, 1, 2, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1 };

    // Indexed by operand type letter minus 'A'; the class fields are qualified to allow the forward reference
    private static final String[] wrapperClassNames =
     new String[]
    { null,
      slashNameOfClass ( InstructionUtils.byteClass != null ? InstructionUtils.byteClass : ( InstructionUtils.byteClass = classForName ( decodeString ( "" )
                                                                                       ) ) ),
      slashNameOfClass ( InstructionUtils.characterClass != null ? InstructionUtils.characterClass : ( InstructionUtils.characterClass = classForName ( decodeString ( "" )
                                                                                                       ) ) ),
      slashNameOfClass ( InstructionUtils.doubleClass != null ? InstructionUtils.doubleClass : ( InstructionUtils.doubleClass = classForName ( decodeString ( "" )
                                                                                                 ) ) ), null,
      slashNameOfClass ( InstructionUtils.floatClass != null ? InstructionUtils.floatClass : ( InstructionUtils.floatClass = classForName ( decodeString ( "" )
                                                                                               ) ) ), null, null,
      slashNameOfClass ( InstructionUtils.integerClass != null ? InstructionUtils.integerClass : ( InstructionUtils.integerClass = classForName ( decodeString ( "" )
                                                                                               ) ) ),
      slashNameOfClass ( InstructionUtils.longClass != null ? InstructionUtils.longClass : ( InstructionUtils.longClass = classForName ( decodeString ( "" )
                                                                                         ) ) ), null, null, null,
      null, null, null, null, null,
      slashNameOfClass ( InstructionUtils.shortClass != null ? InstructionUtils.shortClass : ( InstructionUtils.shortClass = classForName ( decodeString ( "" )
                                                                                            ) ) ), null, null, null,
      null, null, null,
      slashNameOfClass ( InstructionUtils.booleanClass != null ? InstructionUtils.booleanClass : ( InstructionUtils.booleanClass = classForName ( decodeString ( "" )
                                                                                                  ) ) ) };

    /**
     * Uses the same indexing and the same eight non-null letters as wrapperClassNames, so any
     * other letter yields null.
     */
    private static final String[] wrapperConstructorDescriptors =
     new String[]
    { null, decodeString ( "" ), decodeString ( "" ), decodeString ( "" ), null,
      decodeString ( "" ), null, null, decodeString ( "" ), decodeString ( "" ), null, null, null,
      null, null, null, null, null, decodeString ( "" ), null, null, null, null, null, null,
      decodeString ( "" ) };

    private static final int[][] loadInstructions =
     new int[][]
    { };

    private static final int[][] storeInstructions =
     new int[][]
    { };

    private static final int[] returnInstructions = new int[]
    { };

    /**
     * These are filled as a side effect of building wrapperClassNames, and the null checks there
     * reuse a field that is already set.
     */
    static Class byteClass;
    static Class characterClass;
    static Class doubleClass;
    static Class floatClass;
    static Class integerClass;
    static Class longClass;
    static Class shortClass;
    static Class booleanClass;
    /**
     * Read at the start of the scanning and sizing methods; with zero, each method takes its early
     * returns and its loops run as traced here.
     */
    public static int branchFlag;

    public static char getOperandType ( char type )
    {
        // Collapses object ('L') and array ('[') descriptor letters to the single reference letter
        // 'A'; primitive letters and 'V' pass through unchanged.
        char result = type;
        if ( type == 'L' || type == '[' )
            result = 'A';
        return result;
    }

    /**
     * Returns one letter per parameter followed by one for the return type; for example,
     * "([ILjava/lang/String;)J" gives A, A, J. The walk starts at index 1 to skip '(' and
     * alternates two states: the outer state checks for ')', and the other state emits the current
     * letter and skips the rest of that parameter.
     */
    public static char[] parseOperandTypesFromDescriptor ( String descriptor )
    {
        int flagCopy = branchFlag;
        CharArrayWriter writer = new CharArrayWriter();
        int index = 1;
        char ch = descriptor.charAt ( 1 );
        boolean outerPending = ! ( flagCopy != 0 );
        while ( true )
        {
            if ( outerPending )
            {
                // At ')' only the single character after it is mapped, which is enough because
                // both L and [ become 'A'.
                if ( ch == ')' )
                {
                    ++index;
                    writer.write ( getOperandType ( descriptor.charAt ( index ) ) );
                    return writer.toCharArray();
                }
                outerPending = false;
            }
            else
            {
                writer.write ( getOperandType ( ch ) );
                // Skips the rest of the parameter just written: each '[' is stepped over until its
                // element type, and an 'L' type jumps to its terminating ';'.
                boolean innerPending = ! ( flagCopy != 0 );
                while ( true )
                {
                    if ( innerPending )
                    {
                        if ( ch != '[' )
                        {
                            // indexOf searches from the 'L' itself, and the increment below moves
                            // past the ';' to the next parameter's first character.
                            if ( ch == 'L' )
                                index = descriptor.indexOf ( ';', index );
                            ++index;
                            ch = descriptor.charAt ( index );
                            outerPending = true;
                            break;
                        }
                        innerPending = false;
                    }
                    else
                    {
                        ++index;
                        ch = descriptor.charAt ( index );
                        innerPending = true;
                    }
                }
            }
        }
    }

    public static int getOperandTypeSize ( char type )
    {
        // Expects an upper-case letter as produced by getOperandType; a char outside 'A'..'Z'
        // falls outside the table and throws.
        return operandSizes[type - 'A'];
    }

    /**
     * Sums the slot sizes of every entry except the last, because the last letter from
     * parseOperandTypesFromDescriptor is the return type. For A, A, J the result is 2, and an
     * array of length 0 or 1 gives 0.
     */
    public static int countParameterSize ( char[] operandTypes )
    {
        int flagCopy = branchFlag;
        int size = 0;
        int last = operandTypes.length - 1;
        int index = 0;
        boolean loopFlag = ! ( flagCopy != 0 );
        while ( true )
        {
            if ( loopFlag )
            {
                if ( index >= last )
                    return size;
                loopFlag = false;
            }
            else
            {
                size += getOperandTypeSize ( operandTypes[index] );
                ++index;
                loopFlag = true;
            }
        }
    }

    public static String getWrapperClassName ( char type )
    {
        // Returns null for letters without an entry, including 'A' and 'V'.
        return wrapperClassNames[type - 'A'];
    }

    public static String getWrapperClassConstructorDescriptor ( char type )
    {
        return wrapperConstructorDescriptors[type - 'A'];
    }

    public static String dotToSlash ( String name )
    {
        // Unlike slashToDot, this needs a non-null name, since replace is called on it directly.
        return name.replace ( '.', '/' );
    }

    public static String slashToDot ( String name )
    {
        String result;
        if ( null == name )
            result = null;
        else
            result = name.replace ( '/', '.' );
        return result;
    }

    public static String slashNameOfClass ( Class type )
    {
        // Turns a Class's dotted getName() into its slash-separated form.
        return dotToSlash ( type.getName() );
    }

    public static int getInstructionLength ( byte[] bs, int offset )
    {
        int flagCopy = branchFlag;
        int opcode = getUnsignedByte ( bs, offset );
        // The table value is used as is unless it holds one of two markers. -126 rejects the
        // opcode with an IndexOutOfBoundsException naming it in hex. -127 means the length depends
        // on the operands and is computed below.
        int length = IInstructions.INSTRUCTION_LENGTH[opcode];
        if ( length == -126 )
            throw new IndexOutOfBoundsException(
                                                 decodeString ( "" ) + Integer.toHexString ( opcode )
                                                  + decodeString ( "" ) );
        else
        if ( length == -127 )
        {
            if ( opcode == 170 )
            {
                // tableswitch (170) pads with 0 to 3 bytes so its operands start on a multiple of
                // 4 counted from the array's start; then come default, low and high (12 bytes) and
                // one 4-byte offset per value from low to high. At offset 5 the padding is 2, and
                // low 0 with high 3 give 1 + 2 + 12 + 16 = 31.
                int padding = 3 - offset % 4;
                int low = getInt ( bs, offset + 1 + padding + 4 );
                length = 1 + padding + 12 + ( getInt ( bs, offset + 1 + padding + 8 ) - low + 1 ) * 4;
                if ( flagCopy == 0 )
                    return length;
            }
            if ( opcode == 171 )
            {
                int padding = 3 - offset % 4;
                // lookupswitch (171) has default and a pair count after the same padding, then 8
                // bytes per match/offset pair. With padding 0 and 2 pairs the length is 1 + 0 + 8
                // + 16 = 25.
                length = 1 + padding + 8 + getInt ( bs, offset + 1 + padding + 4 ) * 8;
                if ( flagCopy == 0 )
                    return length;
            }
            if ( opcode == 196 )
            {
                // wide (196) takes 6 bytes when it modifies iinc (132), which carries an extra
                // 2-byte increment, and 4 bytes otherwise.
                if ( getUnsignedByte ( bs, offset + 1 ) == 132 )
                {
                    length = 6;
                    if ( flagCopy == 0 )
                        return length;
                }
                length = 4;
            }
        }
        return length;
    }

    public static int getInstructionStackEffect ( byte[] bs, int offset, IConstantPool constantPool )
    {
        int flagCopy = branchFlag;
        int opcode = getUnsignedByte ( bs, offset );
        // Gives the net change in operand-stack slots. Fixed values come from the table, which
        // uses the same -126 and -127 markers as the length table. The -127 opcodes are resolved
        // through the constant-pool entry named by the 2-byte index after the opcode.
        int effect = IInstructions.STACK_EFFECT[opcode];
        if ( effect == -126 )
            throw new IndexOutOfBoundsException(
                                                 decodeString ( "" ) + Integer.toHexString ( opcode )
                                                  + decodeString ( "" ) );
        else
        if ( effect == -127 )
        {
            if ( opcode == 178 )
            {
                // getstatic (178) pushes the field value: 2 slots when the field descriptor starts
                // with 'J' or 'D', and 1 otherwise.
                effect = getOperandTypeSize ( getOperandType ( ( (IFieldRef) constantPool.get ( getUnsignedShort ( bs,
                                                                                                                   offset
                                                                                                                    + 1 ) )
                                                                                                                          ).getNameAndTypeRef().getDescriptor().charAt ( 0 ) ) );
                if ( flagCopy == 0 )
                    return effect;
            }
            if ( opcode == 179 )
            {
                effect = -getOperandTypeSize ( getOperandType ( ( (IFieldRef) constantPool.get ( getUnsignedShort ( bs,
                                                                                                                    offset
                                                                                                                     + 1 ) )
                                                                                                                           ).getNameAndTypeRef().getDescriptor().charAt ( 0 ) ) );
                if ( flagCopy == 0 )
                    return effect;
            }
            if ( opcode == 180 )
            {
                // getfield (180) also pops the object reference, hence the - 1; putfield below
                // pops both the reference and the value.
                effect = getOperandTypeSize ( getOperandType ( ( (IFieldRef) constantPool.get ( getUnsignedShort ( bs,
                                                                                                                   offset
                                                                                                                    + 1 ) )
                                                                                                                          ).getNameAndTypeRef().getDescriptor().charAt ( 0 ) ) ) - 1;
                if ( flagCopy == 0 )
                    return effect;
            }
            if ( opcode == 181 )
            {
                effect = -1 - getOperandTypeSize ( getOperandType ( ( (IFieldRef) constantPool.get ( getUnsignedShort ( bs,
                                                                                                                        offset
                                                                                                                         + 1 ) )
                                                                                                                               ).getNameAndTypeRef().getDescriptor().charAt ( 0 ) ) );
                if ( flagCopy == 0 )
                    return effect;
            }
            if ( opcode == 182 )
            {
                // invokevirtual (182) pops the receiver and the arguments and pushes the result;
                // for descriptor (IJ)V that is -1 - 3 + 0 = -4.
                char[] operandTypes = parseOperandTypesFromDescriptor ( ( (IMethodRef) constantPool.get ( getUnsignedShort ( bs,
                                                                                                                            offset
                                                                                                                             + 1 ) )
                                                                                                                               ).getNameAndTypeRef().getDescriptor() );
                effect = -1 - countParameterSize ( operandTypes ) + getOperandTypeSize ( operandTypes[operandTypes.length - 1] );
                if ( flagCopy == 0 )
                    return effect;
            }
            if ( opcode == 183 )
            {
                char[] operandTypes = parseOperandTypesFromDescriptor ( ( (IMethodRef) constantPool.get ( getUnsignedShort ( bs,
                                                                                                                            offset
                                                                                                                             + 1 ) )
                                                                                                                               ).getNameAndTypeRef().getDescriptor() );
                effect = -1 - countParameterSize ( operandTypes ) + getOperandTypeSize ( operandTypes[operandTypes.length - 1] );
                if ( flagCopy == 0 )
                    return effect;
            }
            if ( opcode == 184 )
            {
                char[] operandTypes = parseOperandTypesFromDescriptor ( ( (IMethodRef) constantPool.get ( getUnsignedShort ( bs,
                                                                                                                            offset
                                                                                                                             + 1 ) )
                                                                                                                               ).getNameAndTypeRef().getDescriptor() );
                // invokestatic (184) has no receiver, so unlike the other invoke forms there is no
                // - 1.
                effect = -countParameterSize ( operandTypes ) + getOperandTypeSize ( operandTypes[operandTypes.length - 1] );
                if ( flagCopy == 0 )
                    return effect;
            }
            if ( opcode == 185 )
            {
                char[] operandTypes = parseOperandTypesFromDescriptor ( ( (IInterfaceMethodRef) constantPool.get ( getUnsignedShort ( bs,
                                                                                                                                      offset
                                                                                                                                       + 1 ) )
                                                                                                                                         ).getNameAndTypeRef().getDescriptor() );
                effect = -1 - countParameterSize ( operandTypes ) + getOperandTypeSize ( operandTypes[operandTypes.length - 1] );
                if ( flagCopy == 0 )
                    return effect;
            }
            // multianewarray (197) pops one count per dimension, read from the byte after its
            // 2-byte index, and pushes the new array, so 3 dimensions give -2.
            if ( opcode == 197 )
                effect = 1 - getUnsignedByte ( bs, offset + 3 );
        }
        return effect;
    }

    /**
     * Returns the offset of the first instruction at or after start whose opcode equals opcode, or
     * -1 when the walk ends exactly at the array's end. start must be an instruction boundary for
     * the walk to stay aligned.
     */
    public static int findInstruction ( int opcode, byte[] bs, int start )
    {
        int flagCopy = branchFlag;
        int index = start;
        int length = bs.length;
        boolean loopFlag = ! ( flagCopy != 0 );
        while ( true )
        {
            if ( loopFlag )
            {
                // The (byte) cast lets opcodes above 127 compare correctly against Java's signed
                // bytes.
                if ( index < length && bs[index] != (byte) opcode )
                    loopFlag = false;
                else {
                    if ( index == length )
                        index = -1;
                    return index;
                }
            }
            else
            {
                index += getInstructionLength ( bs, index );
                loopFlag = true;
            }
        }
    }

    /**
     * Looks for the next invokespecial and adds each instruction passed over to tracker, returning
     * the invokespecial's offset, or -1 once the walk reaches or passes the end. Unlike
     * findInstruction, it follows jumps. A conditional branch, goto or jsr moves it by the signed
     * 16-bit offset, and goto_w or jsr_w by the 32-bit one, so code between a jump and its target
     * is neither scanned nor counted.
     */
    public static int findInvokespecial ( byte[] bs, int start, MaxStackTracker tracker, IConstantPool constantPool )
    {
        int flagCopy = branchFlag;
        int index = start;
        int length = bs.length;
        boolean loopFlag = ! ( flagCopy != 0 );
        while ( true )
        {
            if ( loopFlag )
            {
                // -73 is the invokespecial opcode as a signed byte
                if ( index < length && bs[index] != -73 )
                    loopFlag = false;
                else {
                    if ( index >= length )
                        index = -1;
                    return index;
                }
            }
            else
            {
                // This runs only for instructions that are not the target, so the found
                // invokespecial's own effect is never added.
                tracker.inc ( getInstructionStackEffect ( bs, index, constantPool ) );
                int step;
                stepFound:
                {
                    if ( isBranchInstruction ( bs, index ) || isGotoInstruction ( bs, index ) )
                    {
                        step = getShort ( bs, index + 1 );
                        if ( flagCopy == 0 )
                            break stepFound;
                    }
                    if ( isWideGotoInstruction ( bs, index ) )
                    {
                        // This is the 32-bit offset of goto_w or jsr_w, taken relative to the
                        // jump's own offset like the 16-bit ones.
                        step = getInt ( bs, index + 1 );
                        if ( flagCopy != 0 )
                            step = getInstructionLength ( bs, index );
                    }
                    else
                        step = getInstructionLength ( bs, index );
                }
                // A backward jump sends the index to the end, so the search returns -1 instead of
                // revisiting earlier code; a goto with offset -10, for example, ends it.
                if ( step < 0 )
                {
                    index = length;
                    if ( flagCopy == 0 )
                    {
                        loopFlag = true;
                        continue;
                    }
                }
                index += step;
                loopFlag = true;
            }
        }
    }

    /**
     * Uses the same walk and -1 rule as findInstruction, but matches any of the four field-access
     * opcodes.
     */
    public static int findFieldInstruction ( byte[] bs, int start )
    {
        int flagCopy = branchFlag;
        int index = start;
        int length = bs.length;
        boolean loopFlag = ! ( flagCopy != 0 );
        while ( true )
        {
            if ( loopFlag )
            {
                if ( index < length && !isFieldInstruction ( bs, index ) )
                    loopFlag = false;
                else {
                    if ( index == length )
                        index = -1;
                    return index;
                }
            }
            else
            {
                index += getInstructionLength ( bs, index );
                loopFlag = true;
            }
        }
    }

    /**
     * Uses the same walk as findInstruction, but matches monitorenter or monitorexit.
     */
    public static int findMonitorInstruction ( byte[] bs, int start )
    {
        int flagCopy = branchFlag;
        int index = start;
        int length = bs.length;
        boolean loopFlag = ! ( flagCopy != 0 );
        while ( true )
        {
            if ( loopFlag )
            {
                if ( index < length && !isMonitorInstruction ( bs, index ) )
                    loopFlag = false;
                else {
                    if ( index == length )
                        index = -1;
                    return index;
                }
            }
            else
            {
                index += getInstructionLength ( bs, index );
                loopFlag = true;
            }
        }
    }

    /**
     * Uses the same walk as findInstruction, but matches any of the four invoke opcodes.
     */
    public static int findInvokeInstruction ( byte[] bs, int start )
    {
        int flagCopy = branchFlag;
        int index = start;
        int length = bs.length;
        boolean loopFlag = ! ( flagCopy != 0 );
        while ( true )
        {
            if ( loopFlag )
            {
                if ( index < length && !isInvokeInstruction ( bs, index ) )
                    loopFlag = false;
                else {
                    if ( index == length )
                        index = -1;
                    return index;
                }
            }
            else
            {
                index += getInstructionLength ( bs, index );
                loopFlag = true;
            }
        }
    }

    public static boolean isFieldInstruction ( byte[] bs, int offset )
    {
        boolean result = false;
        int opcode = getUnsignedByte ( bs, offset );
        // Opcodes 178 to 181 are getstatic, putstatic, getfield and putfield.
        if ( opcode >= 178 && opcode <= 181 )
            result = true;
        return result;
    }

    public static boolean isMonitorInstruction ( byte[] bs, int offset )
    {
        boolean result = false;
        int opcode = getUnsignedByte ( bs, offset );
        // Opcodes 194 and 195 are monitorenter and monitorexit.
        if ( opcode == 194 || opcode == 195 )
            result = true;
        return result;
    }

    public static boolean isInvokeInstruction ( byte[] bs, int offset )
    {
        boolean result = false;
        int opcode = getUnsignedByte ( bs, offset );
        // Opcodes 182 to 185 are invokevirtual, invokespecial, invokestatic and invokeinterface.
        if ( opcode >= 182 && opcode <= 185 )
            result = true;
        return result;
    }

    public static boolean isBranchInstruction ( byte[] bs, int offset )
    {
        boolean result = false;
        int opcode = getUnsignedByte ( bs, offset );
        // Covers the if* comparisons 153 to 166 plus ifnull and ifnonnull (198, 199), all of which
        // carry a signed 16-bit offset.
        if ( opcode >= 153 && opcode <= 166 )
        {
            result = true;
            if ( branchFlag == 0 )
                return result;
        }
        if ( opcode == 198 || opcode == 199 )
            result = true;
        return result;
    }

    public static boolean isGotoInstruction ( byte[] bs, int offset )
    {
        boolean result = false;
        int opcode = getUnsignedByte ( bs, offset );
        // Opcodes goto (167) and jsr (168) both carry a 16-bit offset.
        if ( opcode == 167 || opcode == 168 )
            result = true;
        return result;
    }

    public static boolean isWideGotoInstruction ( byte[] bs, int offset )
    {
        boolean result = false;
        int opcode = getUnsignedByte ( bs, offset );
        // Opcodes goto_w (200) and jsr_w (201) carry a 32-bit offset.
        if ( opcode == 200 || opcode == 201 )
            result = true;
        return result;
    }

    public static boolean isSwitchInstruction ( byte[] bs, int offset )
    {
        boolean result = false;
        int opcode = getUnsignedByte ( bs, offset );
        // Opcodes 170 and 171 are tableswitch and lookupswitch, the two variable-length forms
        // handled in getInstructionLength.
        if ( opcode == 170 || opcode == 171 )
            result = true;
        return result;
    }

    public static int getUnsignedByte ( byte[] bs, int offset )
    {
        int value = bs[offset];
        // Java bytes are signed, so negative values get 256 added; the byte -73 reads as 183.
        if ( value < 0 )
            value += 256;
        return value;
    }

    public static int getUnsignedShort ( byte[] bs, int offset )
    {
        // Reads big-endian, giving 0 to 65535, as constant-pool indexes need.
        return getUnsignedByte ( bs, offset ) << 8 | getUnsignedByte ( bs, offset + 1 );
    }

    public static byte getByte ( byte[] bs, int offset )
    {
        return bs[offset];
    }

    public static short getShort ( byte[] bs, int offset )
    {
        // The cast back to short restores the sign, so bytes 0xFF 0xFE give -2, as backward branch
        // offsets need.
        return (short) ( getUnsignedByte ( bs, offset ) << 8 | getUnsignedByte ( bs, offset + 1 ) );
    }

    public static int getInt ( byte[] bs, int offset )
    {
        // Reads a big-endian signed 32-bit value; the top byte shifted by 24 supplies the sign.
        return getUnsignedByte ( bs, offset ) << 24 | getUnsignedByte ( bs, offset + 1 ) << 16
               | getUnsignedByte ( bs, offset + 2 ) << 8 | getUnsignedByte ( bs, offset + 3 );
    }

    public static int[] getLoadInstructions ( char type )
    {
        return loadInstructions[type - 'A'];
    }

    public static int[] getStoreInstructions ( char type )
    {
        return storeInstructions[type - 'A'];
    }

    public static int getReturnInstruction ( char type )
    {
        return returnInstructions[type - 'A'];
    }

    static Class classForName ( String name )
    {
        try
        {
            // Wraps the checked ClassNotFoundException as NoClassDefFoundError, so it can be
            // called from the static field initializers above.
            return Class.forName ( name );
        }
        catch ( ClassNotFoundException e )
        {
            throw new NoClassDefFoundError ( e.getMessage() );
        }
    }

    private static String decodeString ( String s )
    {
        // XORs each char with one of five fixed keys chosen by position modulo 5, so applying it
        // twice returns the input.
        char[] cs = s.toCharArray();
        int length = cs.length;
        for ( int i = 0; i < length; ++i )
        {
            int index = i;
            char ch = cs[index];
            int key;
            switch ( i % 5 )
            {
            case 0:
                key = 7;
                break;
            case 1:
                key = 79;
                break;
            case 2:
                key = 41;
                break;
            case 3:
                key = 14;
                break;
            default:
                key = 104;
            }
            cs[index] = (char) ( ch ^ key );
        }
        return new String ( cs );
    }
}
