package com.ibm.tivoli.jiti.registry.spec;

/**
 * <p>Defines a contract used to obtain state information about a member specification.</p>
 *
 */

public interface IMemberSpec
    extends ISpec {


    /**
     * <p>Retrieves the parameters string.</p>
     *
     * @return parameters string.
     */

    public String getParameters();


    /**
     * <p>Retrieves the descriptor.</p>
     *
     * @return descriptor.
     */

    public String getDescriptor();


    /**
     * <p>Retrieves the modifiers.</p>
     *
     * @return modifiers.
     */

    public Integer getModifiers();


    /**
     * <p>Determines if the specification matches the supplied method name, modifiers, and
     * descriptor.</p>
     *
     * @param methodName method name to match.
     * @param modifiers modifiers to match.
     * @param descriptor descriptor to match.
     *
     * @return true if specification matches, false if doesn't match.
     */

    public boolean matches(final String methodName,
                           final int modifiers,
                           final String descriptor);
}
