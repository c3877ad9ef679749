package com.ibm.tivoli.jiti.registry;

import com.ibm.tivoli.jiti.registry.spec.IProbeSpec;

import java.lang.reflect.Field;

/**
 * Used to determine what probes apply to a member at runtime.
 */
public interface IRegistryRuntime
{
    /**
     * Accesses all <code>IProbeSpec</code>s that are applicable to the 
     * specified constructor.
     *      
     * @param memberContext       A generic interface type that provides
     *                            information about the member being visited.
     * 
     * @return
     *         All applicable probe specs that can be 
     *         applied to the constructor.
     */
    IProbeSpec[] getConstructorProbeSpecs(IMemberContext memberContext);
    
    /**
     * Accesses all <code>IProbeSpec</code>s that are applicable to the 
     * specified field.
     *      
     * @param memberContext       A generic interface type that provides
     *                            information about the member being visited.
     * @param field               The field being probed.
     * 
     * @return
     *         All applicable probe specs that can be 
     *         applied to the field.
     */
    IProbeSpec[] getFieldProbeSpecs(IMemberContext memberContext,
                                    Field field);

    /**
     * Accesses all <code>IProbeSpec</code>s that are applicable to the 
     * specified method.
     *      
     * @param memberContext       A generic interface type that provides
     *                            information about the member being visited.
     * 
     * @return
     *         All applicable probe specs that can be 
     *         applied to the method.
     */
    IProbeSpec[] getMethodProbeSpecs(IMemberContext memberContext);

    /**
     * Accesses all <code>IProbeSpec</code>s that are applicable to the 
     * specified static initializer.
     *      
     * @param memberContext       A generic interface type that provides
     *                            information about the member being visited.
     * 
     * @return
     *         All applicable probe specs that can be 
     *         applied to the static initializer.
     */
    IProbeSpec[] getStaticInitializerProbeSpecs(IMemberContext memberContext);
}
