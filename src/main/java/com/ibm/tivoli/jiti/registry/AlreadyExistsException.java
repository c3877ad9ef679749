package com.ibm.tivoli.jiti.registry;

/**
 * Signals that a spec of the given spec class with the given
 * <code>id</code> already exists.
 */
public class AlreadyExistsException extends RegistryException
{
    private static final String COPYRIGHT =
        "";
    private static final String bundleName = 
        (AlreadyExistsException.jitiResourcesClass == null 
            ? (AlreadyExistsException.jitiResourcesClass = loadClass(decode("")))
            : AlreadyExistsException.jitiResourcesClass).getName();

    private final Class specClass;
    private final String id;

    /**
     * Creates an instance of <code>AlreadyExistsException</code>.
     * 
     * @param specClass The type of the probe spec that already exists.
     * @param id The id of the probe spec that already exists.
     */
    public AlreadyExistsException(Class specClass, String id)
    {
        super();
        this.specClass = specClass;
        this.id = id;
    }

    /**
     * Returns the reason for the <code>AlreadyExistsException</code>.
     * 
     * @return the message naming the spec class and the id.
     */
    public String getMessage()
    {
        return formatMessage(
            decode(""),
            new Object[] { specClass.getName(), id });
    }

    /**
     * Returns the id of the spec that already exists.
     * 
     * @return the id of the spec that already exists.
     */
    public String getId()
    {
        return id;
    }

    /**
     * Returns the spec type that already exists.
     * 
     * @return the spec type that already exists.
     */
    public Class getSpecClass()
    {
        return specClass;
    }

    static Class  jitiResourcesClass;
    static Class loadClass(String className)
    {
        try 
        {
            return Class.forName(className);
        } 
        catch (ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    public static boolean enabled;

    // Decodes an encoded string literal.
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
