package com.ibm.tivoli.jiti.probe;

/**
 * Marker interface of every context handed to a probe.
 */
public interface IProbeContext
{
}
