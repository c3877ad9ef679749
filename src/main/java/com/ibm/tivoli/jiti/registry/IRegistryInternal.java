package com.ibm.tivoli.jiti.registry;

import com.ibm.tivoli.jiti.registry.spec.IAssociationSpec;

/**
 * Provides access to the associations applied to a location.
 */
public interface IRegistryInternal
{
    /**
     * Accessor for <code>IAssociationSpec</code>s that are applicable to the
     * parameter location.
     * 
     * @param className       The class name in Java format.
     * @param superclass      The superclass in Java format.
     * @param interfaces      The interfaces in Java format.
     * @param probedMemberName      The location member name.
     * @param probedMemberAccess    The location member access.
     * @param probedMemberDescriptor     The location member descriptor.
     * @param includePrivateLocations Whether or not to include private locations
     *                                in the returned <code>IAssociationSpec</code>s
     * @param assignableToCallback This is a callback to determine if this 
     *                            location is derived from a probed type.
     * 
     * @return
     *         All associations that apply to the parameter location.
     */
    IAssociationSpec[] getAssociations(
        String className,
        String superclass,
        String[] interfaces,
        String probedMemberName,
        int probedMemberAccess,
        String probedMemberDescriptor,
        boolean includePrivateLocations,
        IAssignableToCallback assignableToCallback);    
}
