package com.ibm.tivoli.jiti.probe;

/**
 * A probe called around the methods it is registered for.
 */
public interface IMethodProbe extends IProbe
{
    /**
     * Called before the probed method runs.
     *
     * @param context the context of this call
     */
    void pre(IMethodProbeContext context);

    /**
     * Called after the probed method has returned.
     *
     * @param context the context of this call, holding the result
     */
    void post(IMethodProbeContext context);

    /**
     * Called after the probed method has thrown.
     *
     * @param context the context of this call, holding the throwable
     */
    void postThrown(IMethodProbeContext context);
}
