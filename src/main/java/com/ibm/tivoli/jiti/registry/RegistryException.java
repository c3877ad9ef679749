/*
 * Base of the registry's exceptions: each message comes from a resource bundle key through
 * formatMessage, which subclasses reuse with their own keys and arguments. The bundle is found by
 * a class name resolved lazily through classForName and read inside a privileged block.
 */
package com.ibm.tivoli.jiti.registry;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Base class for all exceptions thrown by the registry.
 *
 */
public abstract class RegistryException
    extends Exception
{
    private static final String COPYRIGHT = "";

    /**
     * Computed at class initialisation from resourcesClass, which is resolved and cached here on
     * first use.
     */
    private static final String bundleName = (RegistryException.resourcesClass != null ? RegistryException.resourcesClass : (RegistryException.resourcesClass = classForName(decodeString("")))).getName();
    static Class resourcesClass;

    public static int errorCount;

    /*
     * @see java.lang.Throwable#getMessage()
     */
    public String getMessage()
    { return formatMessage(decodeString(""),null); }

    /**
     * Runs the bundle lookup under doPrivileged so that loading and reading it relies on this
     * code's permissions rather than every caller's; getBundleName() is static, so the name always
     * comes from this class's field.
     */
    protected String formatMessage(final String messageKey, final Object[] replacements)
    {
        return (String) AccessController.doPrivileged(
            new PrivilegedAction() {

                public Object run() {
                    return MessageFormat.format(
                        ResourceBundle.getBundle(getBundleName()).getString(messageKey),
                        replacements
                    );
                }

            }
        );
    }

    /**
     * Wraps ClassNotFoundException in an unchecked error so it can run inside a static field
     * initializer.
     */
    static Class classForName(String name)
    {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static String getBundleName() { return bundleName; }

    // restores an encoded string literal
    private static String decodeString(String param) {
        // Each character is XORed with a key picked by its index modulo 5, e.g. index 6 gives 6 %
        // 5 = 1 and uses the case-1 key.
        char[] buf = param.toCharArray();
        for (int i = 0; i < buf.length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 23;
                    break;
            }
            buf[i] = (char)(buf[i] ^ key);
        }
        return new String(buf);

    }
}
