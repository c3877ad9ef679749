/*
 * Creates the single probe injector manager lazily on the first getSingleton call by asking the
 * config for an instance of the IProbeInjectorManager type. If that fails for any reason, the
 * failure is logged and a default ProbeInjectorManager is used instead.
 */
package com.ibm.tivoli.jiti.injector;

import com.ibm.tivoli.jiti.config.ConfigHolder;
import com.ibm.tivoli.jiti.logging.LoggingClientFactory;

/**
 * This class is the factory for constructing the probe
 * injector manager.
 *
 */
public class ProbeInjectorManagerFactory {

    private static final String COPYRIGHT =
            "";
    /**
     * Resolved once at class initialization; used as the source name when logging a creation
     * failure.
     */
    private static final String className =
            (ProbeInjectorManagerFactory.probeInjectorManagerFactoryClass == null ? (ProbeInjectorManagerFactory.probeInjectorManagerFactoryClass = classForName(decodeString(
                    ""))) : ProbeInjectorManagerFactory.probeInjectorManagerFactoryClass).getName();

    private static IProbeInjectorManager singleton;

    private ProbeInjectorManagerFactory() {
    }

    /**
     * Get a singleton reference to the class probe injection manager.
     */
    public static synchronized IProbeInjectorManager getSingleton() {
        // Both methods synchronize on the same class monitor, so the null check and the creation
        // cannot interleave between threads.
        if (singleton == null) {
            initialize();
        }
        return singleton;
    }

    /**
     * Can be called directly to create the manager ahead of first use; once the singleton is set
     * it does nothing.
     */
    protected static synchronized void initialize() {
        if (singleton == null) {
            try {
                singleton = (IProbeInjectorManager) ConfigHolder.getSingleton().newInstance(iProbeInjectorManagerClass == null ? (iProbeInjectorManagerClass = classForName(decodeString(
                        ""))) : iProbeInjectorManagerClass);
            } catch (Throwable t) {
                // Catching Throwable also covers class loading and linkage errors raised while
                // creating the configured class, not just exceptions.
                LoggingClientFactory.getSingleton().exception(
                        className, decodeString(""), t);
                // Fall back to the default manager when the configured one cannot be created.
                singleton = new ProbeInjectorManager();
            }
        }
    }

    /**
     * Class caches filled lazily by the conditional expressions above; classForName turns a
     * missing class into NoClassDefFoundError.
     */
    static Class probeInjectorManagerFactoryClass;
    static Class iProbeInjectorManagerClass;

    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static String decodeString(String s) {
        char[] c = s.toCharArray();
        for (int i = 0, cl = c.length; i < cl; i++) {
            int x = 0;
            switch (i % 5) {
                case 0:
                    x = 0x2a;
                    break;
                case 1:
                    x = 0x08;
                    break;
                case 2:
                    x = 0x0b;
                    break;
                case 3:
                    x = 0x3e;
                    break;
                default:
                    x = 0x1e;
                    break;
            }
            c[i] ^= x;
        }
        return new String(c);
    }
}
