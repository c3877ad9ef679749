package com.ibm.tivoli.jiti.probe;

/**
 * Marker interface of every probe.
 */
public interface IProbe
{
}
