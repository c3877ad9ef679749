package com.ibm.tivoli.jiti.registry.spec;

import com.ibm.tivoli.jiti.registry.IRegistry;
import com.ibm.tivoli.jiti.registry.NotFoundException;
import com.ibm.tivoli.jiti.registry.ParameterRequirementException;

/**
 * <p>Defines a contract used to obtain state information about an association specification.</p>
 */
public interface IAssociationSpec extends IStateSpec {
    /**
     * <p>Retrieves the location id.</p>
     *
     * @return location id.
     */
    public String getLocationId();


    /**
     * <p>Retrieves the probe ids.</p>
     *
     * @return array of probe ids.
     */
    public String[] getProbeIds();


    /**
     * <p>Adds a probe id.</p>
     *
     * @param probeId probe id.
     * @param registry registry.
     *
     * @exception ParameterRequirementException if the parameter requirement of the probe id is not
     * compatible with the specification.
     * @exception NotFoundException if unable to locate the specified probe id.
     */
    public void addProbeId(final String probeId,
                           final IRegistry registry)
        throws ParameterRequirementException, NotFoundException;


    /**
     * <p>Removes an existing probe id.</p>
     *
     * @param probeId probe id.
     */
    public void removeProbeId(final String probeId);
}
