package com.ibm.tivoli.jiti.registry.spec;

/**
 * <p>Defines a contract used to obtain state information about a location
 * specification.</p>
 *
 */

public interface ILocationSpec
    extends IStateSpec {


    /**
     * <p>Retrieves the class id.</p>
     *
     * @return class id.
     */

    public String getClassId();


    /**
     * <p>Retrieves the member id.</p>
     *
     * @return member id.
     */

    public String getMemberId();


    /**
     * <p>Retrieves the type id.</p>
     *
     * @return type id.
     */

    public String getTypeId();


    /**
     * <p>Determines whether code injection is disabled.</p>
     *
     * @return true if code injection is disabled, false otherwise.
     */

    public boolean isInjectionDisabled();


    /**
     * <p>Updates whether code injection is enabled or disabled.</p>
     *
     * @param isDisabled true if code injection is disabled, false otherwise.
     */

    public void setInjectionDisabled(final boolean isDisabled);
}
