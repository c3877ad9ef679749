package com.ibm.tivoli.jiti.registry.spec;

/**
 * <p>Defines a contract used to obtain state information about a probe type.</p>
 *
 */

public interface IProbeTypeSpec
    extends ISpec {


    /**
     * <p>Retrieves flag which determines if parameters associated with the specification are
     * provided.</p>
     *
     * @return true if parameters are provided, false otherwise.
     */

    public boolean providesParameters();


    /**
     * <p>Retrieves the probe class.</p>
     *
     * @return probe class.
     */

    public Class getProbeClass();


    /**
     * <p>Checks if the type is qualified.<p>
     *
     * @return true if the type is qualified.
     */

    public boolean isTypeQualified();
}
