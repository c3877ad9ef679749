package com.ibm.tivoli.jiti.probe.scope;

/**
 * Marker interface for the invocation scope.
 */
public interface IInvocationScope
{
}
