/*
 * Lazily creates one shared Config, publishes it as the singleton, and then applies its file
 * override. Both methods synchronize on the class, so concurrent first calls create only one
 * instance.
 */
package com.ibm.tivoli.jiti.config;

public final class ConfigHolder {

    public static synchronized IConfig getSingleton() {
        if(singleton == null) initSingleton();
        return(singleton);
    }

    protected static synchronized void initSingleton() {
        if(singleton == null) {
            AbstractConfig config = new Config();
            // Assigned before applyOverride runs. Because the lock is reentrant, a getSingleton
            // call made on this thread during the override returns this instance instead of
            // building a second one.
            singleton = config;
            config.applyOverride();
        }
    }

    private ConfigHolder() {
    }

    private static IConfig singleton = null;
    private static final String COPYRIGHT =
                                                "\n\nLicensed Materials - Property of Example Corp\nPackage: com.ibm.tivoli.jiti\n(C) Copyright Example Corp. 2002. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\nThis source code is part of Tivoli Just-in-Time Instrumentation.";
    public static boolean debugEnabled = false;
}
