/*
 * Exception raised when the registry lock cannot be taken; its message is a bundle text with no
 * arguments, produced through the inherited formatMessage, with the key and bundle class names
 * stored in encoded form.
 */
package com.ibm.tivoli.jiti.registry;

/**
 * Thrown by {@link RegistryPersistence#getRegistryAndLock()} if the
 * registry is already locked.
 *
 */
public class RegistryLockedException
    extends RegistryException
{
    private static final String COPYRIGHT = "";

    /**
     * Resolved once at class initialisation, which also caches the class in resourcesClass for any
     * later lookup.
     */
    private static final String bundleName = (RegistryLockedException.resourcesClass != null ? RegistryLockedException.resourcesClass : (RegistryLockedException.resourcesClass = classForName4(decodeString7("")))).getName();
    static Class resourcesClass;

    /*
     * @see com.ibm.tivoli.jiti.registry.RegistryException#getMessage()
     */
    public String getMessage()
    {
        // No replacements are passed, since the lock failure carries no data of its own.
        return formatMessage(decodeString7(""),null);
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError so it can run during static
     * initialisation.
     */
    static Class classForName4(String name)
    {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // restores an encoded string literal
    private static String decodeString7(String param) {
        // Each character is XORed with a key chosen by its index modulo 5, e.g. index 9 gives 9 %
        // 5 = 4 and takes the default key.
        char[] buf = param.toCharArray();
        for (int i = 0; i < buf.length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 111;
                    break;
            }
            buf[i] = (char)(buf[i] ^ key);
        }
        return new String(buf);

    }
}
