package com.ibm.tivoli.jiti.registry.spec;

/**
 * <p>Defines a contract used to obtain state information about a specified method type
 * specification.</p>
 *
 */

public interface IMethodTypeSpec
    extends IProbeTypeSpec {
}
