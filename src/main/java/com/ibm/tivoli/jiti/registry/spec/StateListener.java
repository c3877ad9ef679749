package com.ibm.tivoli.jiti.registry.spec;

/**
 * <p>Defines a contract for processing a state change.</p>
 *
 */
public interface StateListener {


    /**
     * <p>Occurs when the state of the observed specification is changed.</p>
     *
     * @param stateSpec specification who's state is changing.
     */
    public void stateChanged(final IStateSpec stateSpec);
}
