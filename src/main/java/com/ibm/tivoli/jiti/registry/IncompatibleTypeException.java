package com.ibm.tivoli.jiti.registry;

/**
 * Signals that the specified probe type is incompatible with the 
 * specified member.
 */
public class IncompatibleTypeException
    extends RegistryException
{
    private static final String COPYRIGHT =
        "";
    private static final String bundleName = 
        (IncompatibleTypeException.jitiResourcesClass == null 
            ? (IncompatibleTypeException.jitiResourcesClass = loadClass(decode("")))
            : IncompatibleTypeException.jitiResourcesClass).getName();

    private final String memberId;
    private final String typeId;

    /**
     * Creates an instance of <code>IncompatibleTypeException</code> with the
     * specified <code>memberId</code> and <code>typeId</code>.
     * 
     * @param memberId The id of the member being probed.
     * @param typeId The id of the probe type for the probe.
     */
    public IncompatibleTypeException(String memberId, String typeId)
    {
        super();

        this.memberId = memberId;
        this.typeId   = typeId;
    }

    /**
     * Returns the reason for the <code>IncompatibleTypeException</code>.
     * 
     * @return the message naming the member id and the type id.
     */
    public String getMessage()
    {
        return formatMessage(
            decode(""),
            new Object[] { memberId, typeId });
    }

    /**
     * Returns the id of the member.
     * 
     * @return the member id.
     */
    public String getMemberId()
    {
        return memberId;
    }

    /**
     * Returns the <code>IProbeTypeSpec</code> id.
     * 
     * @return the probe type id.
     */
    public String getTypeId()
    {
        return typeId;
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
                    key = 1;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
