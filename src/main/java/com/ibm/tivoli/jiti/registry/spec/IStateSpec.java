package com.ibm.tivoli.jiti.registry.spec;

/**
 * Defines a contract for obtaining the state of a specification.
 */
public interface IStateSpec extends ISpec {
    /**
     * Retrieves the disabled state.
     * 
     * @return the disabled state.
     */
    public boolean isDisabled();


    /**
     * Updates the disabled state.
     *
     * @param isDisabled disabled state.
     */
    public void setDisabled(final boolean isDisabled);


    /**
     * Adds a state listener to the specification.
     *
     * @param stateListener state listener.
     */
    public void addStateListener(final StateListener stateListener);


    /**
     * <p>Removes a state listener from the specification.</p>
     *
     * @param stateListener state listener.
     */
    public void removeStateListener(final StateListener stateListener);
}
