/*
 * Exposes three descriptor helpers as public static methods. Each passes its argument straight to
 * the matching InstructionUtils method and returns its result, so both injectors share one
 * implementation.
 */
package com.ibm.tivoli.jiti.injector;

/**
 * Descriptor helpers of the non-intrusive injector; they follow the rules of
 * the same functions of {@link InstructionUtils}.
 */
public final class DescriptorUtil
{
    static int debug;

    private DescriptorUtil()
    {
    }

    /**
     * Gets the operand types of a method descriptor: the parameters followed
     * by the return type, with references and arrays as <code>'A'</code>.
     *
     * @param descriptor the method descriptor
     * @return the operand types
     */
    public static char[] parseOperandTypesFromDescriptor ( String descriptor )
    {
        return InstructionUtils.parseOperandTypesFromDescriptor ( descriptor );
    }

    /**
     * Counts the stack words of all operand types but the last (the return type).
     *
     * @param operandTypes the operand types
     * @return the size of the parameters in stack words
     */
    public static int countParameterSize ( char[] operandTypes )
    {
        // For the descriptor (IJ)V the types are I, J and V, so the parameters take 1 + 2 = 3
        // words.
        return InstructionUtils.countParameterSize ( operandTypes );
    }

    /**
     * Gets the number of stack words an operand type takes.
     *
     * @param type the operand type
     * @return 2 for long and double, 0 for void, else 1
     */
    public static int getOperandTypeSize ( char type )
    {
        return InstructionUtils.getOperandTypeSize ( type );
    }
}
