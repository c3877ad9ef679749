/*
 * Keeps a single static mode value that other code sets and reads; the private constructor
 * prevents instances.
 */
package com.ibm.tivoli.jiti.injector;

/**
 * Holds the mode that chooses how {@link ClassLoaderMap} tracks named entries.
 */
final class ControlFlow
{
    static int mode;

    private ControlFlow()
    {
    }
}
