package com.ibm.tivoli.jiti.registry;

import com.ibm.tivoli.jiti.registry.spec.IProbeTypeSpec;

/**
 * Used to determine what probe types are applied to a location.
 */
public interface IRegistryInjection
{
    /**
     * Determines whether the class is probed
     * 
     * @param className The Java format classname.
     * @return Whether the class identified by className is probed.
     */
    boolean isClassProbed(String className);

    /**
     * Determines whether the class is probed
     * 
     * @param className  The Java format classname of a probed class
     * @param superclass The superclass name in Java format.
     * @param interfaces The implemented Java format interfaces.
     * @param assignableToCallback The typeName callback that is used to 
     *                             determine if the class is assignable to a
     *                             probed type.
     * @return Whether the class identified by className is probed.
     */
    boolean isClassProbed(
        String className,
        String superclass,
        String[] interfaces,
        IAssignableToCallback assignableToCallback);

    /**
     * Determines the probe types applicable to a location.
     * 
     * @param className       The class name in Java format.
     * @param superclass      The superclass in Java format.
     * @param interfaces      The interfaces in Java format.
     * @param probedMemberName      The member name for the location.
     * @param probedMemberAccess    The member modifiers for the location.
     * @param probedMemberDescriptor     The member descriptor for the location.
     * @param assignableToCallback This is a callback to determine if this 
     *                            location is derived from a probed type.
     * 
     * @return The probe types that are accepted for this location.
     */
    IProbeTypeSpec[] getProbeTypesForLocation(
        String className,
        String superclass,
        String[] interfaces,
        String probedMemberName,
        int probedMemberAccess,
        String probedMemberDescriptor,
        IAssignableToCallback assignableToCallback);
}
