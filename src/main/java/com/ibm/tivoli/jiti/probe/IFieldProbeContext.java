package com.ibm.tivoli.jiti.probe;

/**
 * The context handed to a field probe.
 */
public interface IFieldProbeContext extends IProbeContext
{
}
