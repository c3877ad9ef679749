/*
 * An immutable record of one exception table row: the protected range, the handler offset and the
 * caught class name. Its offsets are relative to the code of the buffer that holds it, which is
 * why BytecodeBuilder.insert builds shifted copies rather than reusing entries.
 */
package com.ibm.tivoli.jiti.injector;

/**
 * An entry of the exception table of generated code: the range of code it
 * protects, the start of its handler and the class it catches.
 */
public final class ExceptionEntry
{
    private final int startPc;

    /**
     * The end is exclusive: an entry covering bytes 10 to 19 has startPc 10 and endPc 20.
     */
    private final int endPc;

    private final int handlerPc;

    /**
     * Null stands for any class, so the handler catches every throwable.
     */
    private final String catchType;

    /**
     * Creates an exception entry.
     *
     * @param startPc the offset of the first protected instruction
     * @param endPc the offset just past the last protected instruction
     * @param handlerPc the offset of the handler
     * @param catchType the internal name of the caught class, or null for any
     */
    public ExceptionEntry ( int startPc, int endPc, int handlerPc, String catchType )
    {
        this.startPc = startPc;
        this.endPc = endPc;
        this.handlerPc = handlerPc;
        this.catchType = catchType;
    }

    /**
     * @return the offset of the first protected instruction
     */
    public int getStartPc()
    {
        return startPc;
    }

    /**
     * @return the offset just past the last protected instruction
     */
    public int getEndPc()
    {
        return endPc;
    }

    /**
     * @return the offset of the handler
     */
    public int getHandlerPc()
    {
        return handlerPc;
    }

    /**
     * @return the internal name of the caught class, or null for any
     */
    public String getCatchType()
    {
        return catchType;
    }
}
