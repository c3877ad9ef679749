package com.ibm.tivoli.jiti.registry.spec;

/**
 * <p>Defines a contract used to obtain state information about a specified constructor type
 * specification.</p>
 *
 */

public interface IConstructorTypeSpec
    extends IProbeTypeSpec {
}
