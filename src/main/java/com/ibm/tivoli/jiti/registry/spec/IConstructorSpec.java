package com.ibm.tivoli.jiti.registry.spec;

/**
 * <p>Defines a contract used to obtain state information about a specified constructor.</p>
 *
 */

public interface IConstructorSpec
    extends IMemberSpec {
}
