package com.ibm.tivoli.jiti.probe;

/**
 * The context handed to a static initializer probe.
 */
public interface IStaticInitializerProbeContext extends IProbeContext
{
}
