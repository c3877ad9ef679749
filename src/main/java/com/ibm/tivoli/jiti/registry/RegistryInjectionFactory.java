package com.ibm.tivoli.jiti.registry;

/**
 * Provides access to the {@link IRegistryInjection} instance.
 *
 */
public final class RegistryInjectionFactory
{
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\nPackage: com.ibm.tivoli.jiti\n(C) Copyright Example Corp. 2002. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\nThis source code is part of Example Just-in-Time Instrumentation.";

    private RegistryInjectionFactory() { }

    /**
     * Obtain an {@link IRegistryInjection} instance.
     *
     * @return the instance
     */
    public static IRegistryInjection getSingleton()
    {
        return BaseRegistryFactory.getSingleton();
    }
}
