package com.ibm.tivoli.jiti.registry;

/**
 * Callback used to ask whether an instance of a probed class is assignable
 * to a given type.  Implementations decide how the type information is
 * obtained.
 */
public interface IAssignableToCallback
{
    /**
     * Determines whether target <code>typeName</code> is of the same class as,
     * or a superclass or superinterface of, the probed class.
     *  
     * @param typeName String representation of a target type that an instance 
     *                 of the probed class may be assigned to.
     * 
     * @return <code>true</code> if an instance of the probed class can be
     *         assigned to the target <code>typeName</code>.
     */
    boolean isAssignableTo(String typeName);
}
