package com.ibm.tivoli.jiti.probe.scope;

/**
 * Marker interface for the singleton scope.
 */
public interface ISingletonScope
{
}
