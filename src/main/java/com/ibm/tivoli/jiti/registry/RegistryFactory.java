package com.ibm.tivoli.jiti.registry;

/**
 * Provides access to probe registry. Expected usage is
 * <pre>
 *      {@link IRegistry registry} = {@link RegistryFactory RegistryFactory}.{@link
 *                                                            RegistryFactory#getSingleton
 *                                                                getSingleton}();
 * </pre>
 * See the documentation for the
 * {@link com.ibm.tivoli.jiti.registry} package for more details.
 *
 */
public final class RegistryFactory
{
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\nPackage: com.ibm.tivoli.jiti\n(C) Copyright Example Corp. 2002. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\nThis source code is part of Example Just-in-Time Instrumentation.";

    private static final IRegistry singleton = BaseRegistryFactory.getSingleton();

    private RegistryFactory() { }

    /**
     * Get the singleton {@link IRegistry} instance.
     *
     * @return the instance
     */
    public static IRegistry getSingleton()
    {
        return singleton;
    }
}
