package com.ibm.tivoli.jiti.logging;

/**
 * A logging implementation, chosen by the configuration, to which a logging
 * client hands its calls.
 */
public interface ILoggingImpl extends ILoggingClient {

    /**
     * Loads the resource bundle of the messages.
     *
     * @param resourceBundleClassName the name of the bundle
     * @param clientClassLoader the loader of the client, null for the system's
     */
    void initialize(String resourceBundleClassName, ClassLoader clientClassLoader);
}
