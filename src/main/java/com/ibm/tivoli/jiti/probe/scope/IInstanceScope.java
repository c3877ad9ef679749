package com.ibm.tivoli.jiti.probe.scope;

/**
 * Marker interface for the instance scope.
 */
public interface IInstanceScope
{
}
