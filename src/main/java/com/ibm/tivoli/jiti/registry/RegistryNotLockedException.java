/*
 * Exception raised when a save and release is attempted without the lock being held; its message
 * is a fixed bundle text fetched through the inherited formatMessage, with the key and bundle
 * class names stored in encoded form.
 */
package com.ibm.tivoli.jiti.registry;

/**
 * Thrown by
 * {@link
 *     RegistryPersistence#saveRegistryAndRelease()}
 * if the registry is not yet locked.
 *
 */
public class RegistryNotLockedException
    extends RegistryException
{
    private static final String COPYRIGHT = "";

    /**
     * Resolved once at class initialisation, which also caches the class in resourcesClass for any
     * later lookup.
     */
    private static final String bundleName = (RegistryNotLockedException.resourcesClass != null ? RegistryNotLockedException.resourcesClass : (RegistryNotLockedException.resourcesClass = classForName5(decodeString8("")))).getName();
    static Class resourcesClass;

    /*
     * @see com.ibm.tivoli.jiti.registry.RegistryException#getMessage()
     */
    public String getMessage()
    {
        // No replacements are passed, since the missing lock carries no data of its own.
        return formatMessage(decodeString8(""),null);
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError so it can run during static
     * initialisation.
     */
    static Class classForName5(String name)
    {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // restores an encoded string literal
    private static String decodeString8(String param) {
        // Each character is XORed with a key chosen by its index modulo 5, e.g. index 5 gives 5 %
        // 5 = 0 and reuses the case-0 key.
        char[] buf = param.toCharArray();
        for (int i = 0; i < buf.length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 3;
                    break;
            }
            buf[i] = (char)(buf[i] ^ key);
        }
        return new String(buf);

    }
}
