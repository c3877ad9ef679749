package com.ibm.tivoli.jiti.probe.scope;

/**
 * Marker interface for the class scope.
 */
public interface IClassScope
{
}
