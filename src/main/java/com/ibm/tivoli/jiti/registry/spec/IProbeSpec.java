package com.ibm.tivoli.jiti.registry.spec;

/**
 * <p>Defines a contract used to obtain state information about a probe specification.</p>
 *
 */

public interface IProbeSpec
    extends IStateSpec {


    /**
     * <p>Retrieves the probe class name.</p>
     *
     * @return probe class name.
     */

    public String getProbeClassName();


    /**
     * <p>Determines if the probe requires parameters.</p>
     *
     * @return true if parameters are required.
     */

    public boolean requiresParameters();


    /**
     * <p>Retrieves the use class loader of location.</p>
     *
     * @return use class loader of location.
     */

    public String getUseClassLoaderOf();
}
