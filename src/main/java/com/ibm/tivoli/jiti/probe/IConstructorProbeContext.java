package com.ibm.tivoli.jiti.probe;

/**
 * The context handed to a constructor probe.
 */
public interface IConstructorProbeContext extends IProbeContext
{
}
