package com.ibm.tivoli.jiti.injector;

/**
 * The hook a native class-load host calls with the bytes of each class it loads.
 */
public interface IJVMPIClassLoadHook
{
    /**
     * Probes a class.
     *
     * @param className the name of the class
     * @param classfileBytes the class file
     * @return the class file to load, probed or as given
     */
    byte[] probeClass ( String className, byte[] classfileBytes );
}
