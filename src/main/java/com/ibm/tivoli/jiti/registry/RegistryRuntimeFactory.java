/*
 * Gives the whole process one registry runtime. The private constructor blocks instances, and
 * getSingleton returns the object obtained from BaseRegistryFactory once during class
 * initialization.
 */
package com.ibm.tivoli.jiti.registry;

public final class RegistryRuntimeFactory
{

    private RegistryRuntimeFactory()
    {
    }

    public static IRegistryRuntime getSingleton()
    {
        return singleton;
    }

    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\nPackage: com.ibm.tivoli.jiti\n(C) Copyright Example Corp. 2002. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\nThis source code is part of Tivoli Just-in-Time Instrumentation.";
    /**
     * Fixed at class load, so every call returns the same reference.
     */
    private static final IRegistryRuntime singleton = BaseRegistryFactory.getSingleton();

}
