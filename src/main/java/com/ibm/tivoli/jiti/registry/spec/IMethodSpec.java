package com.ibm.tivoli.jiti.registry.spec;

/**
 * <p>Defines a contract used to obtain state information about a specified method.</p>
 *
 */

public interface IMethodSpec
    extends IMemberSpec {


    /**
     * <p>Retrieves the method name.</p>
     *
     * @return method name.
     */

    public String getName();
}
