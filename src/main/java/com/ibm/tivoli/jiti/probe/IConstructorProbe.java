package com.ibm.tivoli.jiti.probe;

/**
 * A probe called around the constructors it is registered for.
 */
public interface IConstructorProbe extends IProbe
{
    /**
     * Called before the probed constructor runs.
     *
     * @param context the context of this call
     */
    void pre(IConstructorProbeContext context);

    /**
     * Called after the probed constructor has returned.
     *
     * @param context the context of this call
     */
    void post(IConstructorProbeContext context);

    /**
     * Called after the probed constructor has thrown.
     *
     * @param context the context of this call, holding the throwable
     */
    void postThrown(IConstructorProbeContext context);
}
