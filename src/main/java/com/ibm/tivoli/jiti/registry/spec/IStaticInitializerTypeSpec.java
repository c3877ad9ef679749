package com.ibm.tivoli.jiti.registry.spec;

/**
 * <p>Defines a contract used to obtain state information about a specified static initializer
 * type specification.</p>
 *
 */

public interface IStaticInitializerTypeSpec
    extends IProbeTypeSpec {
}
