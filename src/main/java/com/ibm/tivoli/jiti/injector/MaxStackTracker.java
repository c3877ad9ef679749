package com.ibm.tivoli.jiti.injector;

/**
 * <p>
 * A helper class for computing  the maximum stack height during Java bytecode
 * instrumentation.
 * </p>
 *
 */
public final class MaxStackTracker {
    private final static String COPYRIGHT
            = "\n"
            + "\n"
            + "Licensed Materials - Property of Example Systems\n"
            + "Package: com.ibm.tivoli.jiti\n"
            + "(C) Copyright Example Systems 2002. All Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with Example Systems\n"
            + "\n"
            + "This source code is part of Tivoli Just-in-Time Instrumentation.";

    private int maxStack = 0;
    private int currentStack = 0;

    /**
     *
     * <p>
     * Returns the maximum stack height.
     * </p>
     *
     */
    public int getMaxStack() {
        return this.maxStack;
    }

    /**
     *
     * <p>
     * Returns the current stack height.
     * </p>
     *
     */
    public int getCurrentStack() {
        return this.currentStack;
    }

    /**
     *
     * <p>
     * Increases the current stack height and, if exceeding the maximum stack
     * height, the maximum stack height.
     * </p>
     *
     */
    public void inc(int incAmount) {
        this.currentStack += incAmount;
        if (this.currentStack > this.maxStack) {
            this.maxStack = this.currentStack;
        }
    }

    /**
     *
     * <p>
     * Decrements the current stack height.
     * </p>
     *
     */
    public void dec(int decAmount) {
        this.currentStack -= decAmount;
    }

    /**
     *
     * <p>
     * Raises the maximum stack height if the current stack height plus the
     * supplied amount exceeds it. The current stack height is not changed.
     * </p>
     *
     */
    public void ensureCapacity(int currentSize) {
        int newStack = this.currentStack + currentSize;
        if (newStack > this.maxStack) {
            this.maxStack = newStack;
        }
    }
}
