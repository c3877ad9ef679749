package com.ibm.tivoli.jiti.registry;

/**
 * Thrown when the registry encounters a probe-type combination which
 * is missing one or more required parameter definitions.
 *
 */
public class ParameterRequirementException
    extends RegistryException
{
    private static final String COPYRIGHT = "";

    private static final String bundleName = (ParameterRequirementException.resourcesClass != null ? ParameterRequirementException.resourcesClass : (ParameterRequirementException.resourcesClass = classForName3(decodeString6("")))).getName();
    private final String typeId;
    private final String probeId;
    static Class resourcesClass;

    /**
     * Creates a new <code>ParameterRequirementException</code> instance.
     *
     * @param probeId the identifier of the probe which is missing
     *                a required parameter
     * @param typeId the identifier of the probe type which is
     *               missing a required parameter
     */
    public ParameterRequirementException(String probeId, String typeId)
    {
        super();
        this.probeId = probeId;
        this.typeId = typeId;
    }

    /*
     * @see com.ibm.tivoli.jiti.registry.RegistryException#getMessage()
     */
    public String getMessage()
    {
        return formatMessage(decodeString6(""),new Object[] { probeId,typeId });
    }

    /**
     * Get the probe identifier.
     *
     * @return the probe identifier
     */
    public String getProbeId()
    {
        return probeId;
    }

    /**
     * Get the probe type identifier.
     *
     * @return the probe type identifier
     */
    public String getTypeId()
    {
        return typeId;
    }

    static Class classForName3(String name)
    {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // restores an encoded string literal
    private static String decodeString6(String param) {
        char[] buf = param.toCharArray();
        for (int i = 0; i < buf.length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 99;
                    break;
            }
            buf[i] = (char)(buf[i] ^ key);
        }
        return new String(buf);

    }
}
