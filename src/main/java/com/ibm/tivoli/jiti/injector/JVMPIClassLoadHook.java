/*
 * Receives each loaded class's bytes and passes them to the shared probe injector manager,
 * returning the probed bytes or, if anything fails, the original bytes. The first construction
 * fills static fields (class name, logger, manager) that every instance and the package accessors
 * share, so no instance method may run before a constructor has called initialize. When text
 * logging is on, the constructor also logs the class loader, its parent and three system
 * properties read under a privileged action.
 */
package com.ibm.tivoli.jiti.injector;

import com.ibm.tivoli.jiti.logging.ILoggingClient;
import com.ibm.tivoli.jiti.logging.LoggingClientFactory;

import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * Class load hook that passes the bytes of loaded classes to the probe
 * injector manager.
 *
 */
public final class JVMPIClassLoadHook implements IJVMPIClassLoadHook {

    private static final String COPYRIGHT = "";

    /**
     * Static state shared by every instance; set by initialize and read by probeClass and the
     * package accessors.
     */
    private static String className;
    private static ILoggingClient logger;
    private static IProbeInjectorManager injectorManager;
    public static boolean _bInitialized = false;

    /**
     * The flag makes repeat calls no-ops, so only the first constructed instance resolves the name
     * and fetches the two factory singletons.
     */
    private synchronized void initialize() {
        if (!_bInitialized) {
            className = (jvmpiClassLoadHookClass == null
                    ? (jvmpiClassLoadHookClass = classForName(decodeString("")))
                    : jvmpiClassLoadHookClass).getName();
            logger = LoggingClientFactory.getSingleton();
            injectorManager = ProbeInjectorManagerFactory.getSingleton();
            _bInitialized = true;
        }
    }

    /**
     * Load the probe injection manager.
     */
    public JVMPIClassLoadHook() {
        // Must come first: logger is static and stays null until initialize has run.
        initialize();
        if (logger.isTextEnabled(className)) {
            final ClassLoader classLoader = getClass().getClassLoader();
            logger.text(className, decodeString(""), decodeString(""), new Object[]{classLoader});
            // getClassLoader returns null for the bootstrap loader, so the parent is logged only
            // when a loader exists.
            if (classLoader != null) {
                logger.text(className, decodeString(""), decodeString(""), new Object[]{classLoader.getParent()});
            }
            // The property reads run inside doPrivileged so that, under a security manager, they
            // are checked against this code's permissions rather than those of every caller on the
            // stack.
            AccessController.doPrivileged(new PrivilegedAction() {
                public Object run() {
                    logger.text(className, decodeActionString(""), decodeActionString(""), new Object[]{System.getProperty(decodeActionString(""))});
                    logger.text(className, decodeActionString(""), decodeActionString(""), new Object[]{System.getProperty(decodeActionString(""))});
                    logger.text(className, decodeActionString(""), decodeActionString(""), new Object[]{System.getProperty(decodeActionString(""))});
                    return null;
                }

                // Same scheme as decodeString below, with its own five constants.
                private String decodeActionString(String s) {
                    char[] c = s.toCharArray();
                    for (int i = 0, cl = c.length; i < cl; i++) {
                        int x = 0;
                        switch (i % 5) {
                            case 0:
                                x = 0x75;
                                break;
                            case 1:
                                x = 0x2b;
                                break;
                            case 2:
                                x = 0x76;
                                break;
                            case 3:
                                x = 0x19;
                                break;
                            default:
                                x = 0x6c;
                                break;
                        }
                        c[i] ^= x;
                    }
                    return new String(c);
                }
            });
        }
    }

    /**
     * Probe and return the modified class.  Must be public.
     */
    public byte[] probeClass(String className, byte[] classfileBytes) {
        // Starting from the input bytes means that a missing manager or a failed injection returns
        // the class unchanged.
        byte[] probedClassfileBytes = classfileBytes;

        // If the injector manager is null, skip unnecessary work injecting and return the original bytes.
        if (injectorManager != null) {
            try {
                // Get the class loader in which the class is being defined.
                ClassLoader definingClassLoader = ClassLoaderMap.getDefiningClassLoader(className);
                probedClassfileBytes = injectorManager.probeClass(className, classfileBytes, definingClassLoader);
            } catch (Throwable t) {
                // Any Throwable, errors included, is logged and swallowed so the class still loads
                // from its original bytes; the qualified name is needed because the className
                // parameter hides the static field.
                logger.messageAndException(JVMPIClassLoadHook.className, decodeString(""), decodeString(""), new Object[]{}, t);
            }
        }
        return probedClassfileBytes;
    }

    static Class jvmpiClassLoadHookClass;

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so it can be called
     * inside field initializers and conditional expressions.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Both accessors return null until the first instance has been constructed.
     */
    static String getClassName() {
        return className;
    }

    static ILoggingClient getLogger() {
        return logger;
    }

    /**
     * XORs each character with one of five constants chosen by its index modulo 5; applying it
     * twice gives back the input.
     */
    private static String decodeString(String s) {
        char[] c = s.toCharArray();
        for (int i = 0, cl = c.length; i < cl; i++) {
            int x = 0;
            switch (i % 5) {
                case 0:
                    x = 0x61;
                    break;
                case 1:
                    x = 0x47;
                    break;
                case 2:
                    x = 0x1b;
                    break;
                case 3:
                    x = 0x78;
                    break;
                default:
                    x = 0x2f;
                    break;
            }
            c[i] ^= x;
        }
        return new String(c);
    }
}
