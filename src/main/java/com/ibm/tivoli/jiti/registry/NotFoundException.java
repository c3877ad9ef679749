package com.ibm.tivoli.jiti.registry;

/**
 * Thrown when the registry can't find a particular part of the configuration.
 *
 */
public class NotFoundException
    extends RegistryException
{
    private static final String COPYRIGHT = "";

    private static final String bundleName = (NotFoundException.resourcesClass != null ? NotFoundException.resourcesClass : (NotFoundException.resourcesClass = classForName2(decodeString5("")))).getName();
    private final Class specClass;
    private final String id;
    static Class resourcesClass;

    /**
     * Creates a new <code>NotFoundException</code> instance.
     *
     * @param specClass the class associated with the missing configuration
     * @param id the identifer (if any) of the missing configuration
     */
    public NotFoundException(Class specClass, String id)
    {
        super();
        this.specClass = specClass;
        this.id = id;
    }

    /*
     * @see com.ibm.tivoli.jiti.registry.RegistryException#getMessage()
     */
    public String getMessage()
    {
        return formatMessage(decodeString5(""),new Object[] { specClass.getName(),id });
    }

    /**
     * Get the ID of the missing configuration, if any.
     *
     * @return the identifier of the missing configuration.
     */
    public String getId()
    {
        return id;
    }

    /**
     * Get the spec class of the missing configuration.
     *
     * @return the spec class.
     */
    public Class getSpecClass()
    {
        return specClass;
    }

    static Class classForName2(String name)
    {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // restores an encoded string literal
    private static String decodeString5(String param) {
        char[] buf = param.toCharArray();
        for (int i = 0; i < buf.length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 105;
                    break;
            }
            buf[i] = (char)(buf[i] ^ key);
        }
        return new String(buf);

    }
}
