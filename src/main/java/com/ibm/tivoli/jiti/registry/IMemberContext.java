package com.ibm.tivoli.jiti.registry;

/**
 * Provides context information to the registry for runtime queries about
 * probing constructors, fields, methods and static initializers.
 */
public interface IMemberContext
{
    /**
     * Get the probed class for this member.
     *
     * @return The  probed class for this member.
     */
    Class getProbedClass();

    /**
     * Get the member name for this member.
     *
     * @return The  member name for this member.
     */
    String getProbedMemberName();

    /**
     * Get the member descriptor for this member.
     *
     * @return The  member descriptor for this member.
     */
    String getProbedMemberDescriptor();

    /**
     * Get the member access for this member.
     *
     * @return The  member access for this member.
     */
    int getProbedMemberAccess();

    /**
     * Get the key representing this member to the registry.
     * 
     * @return the key for this member
     */
    String getKey();
}
