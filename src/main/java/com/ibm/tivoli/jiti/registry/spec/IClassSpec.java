package com.ibm.tivoli.jiti.registry.spec;

import com.ibm.tivoli.jiti.registry.IAssignableToCallback;

/**
 * <p>Defines a contract used to obtain state information about a class
 * specification.</p>
 *
 */

public interface IClassSpec
    extends ISpec {


    /**
     * <p>Retrieves the target class name.</p>
     *
     * @return target class name.
     */

    public String getClassName();


    /**
     * <p>Retrieves the super class name.</p>
     *
     * @return super class name.
     */

    public String getSuperClassName();


    /**
     * <p>Retrieves the interface class names to match.</p>
     *
     * @return interface class names.
     */

    public String[] getInterfaceClassNames();


    /**
     * <p>Retrieves the instance of class names to match.</p>
     *
     * @return instance of class names.
     */

    public String[] getInstanceOfClassNames();


    /**
     * <p>Determines if this match criteria matches the supplied parameters.</p>
     *
     * @param className class name.
     * @param superClassName super class name.
     * @param interfaceClassNames interface class names.
     * @param assignableToCallback assignable to callback.
     *
     * @return true if the supplied parameters match the criteria, false otherwise.
     */

    public boolean matches(final String className,
                           final String superClassName,
                           final String[] interfaceClassNames,
                           final IAssignableToCallback assignableToCallback);
}
