package com.ibm.tivoli.jiti.probe.scope;

/**
 * Marker interface for the package scope.
 */
public interface IPackageScope
{
}
