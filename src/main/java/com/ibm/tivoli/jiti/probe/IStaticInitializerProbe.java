package com.ibm.tivoli.jiti.probe;

/**
 * A probe called around the static initializers it is registered for.
 */
public interface IStaticInitializerProbe extends IProbe
{
    /**
     * Called before the probed static initializer runs.
     *
     * @param context the context of this call
     */
    void pre(IStaticInitializerProbeContext context);

    /**
     * Called after the probed static initializer has returned.
     *
     * @param context the context of this call
     */
    void post(IStaticInitializerProbeContext context);

    /**
     * Called after the probed static initializer has thrown.
     *
     * @param context the context of this call, holding the throwable
     */
    void postThrown(IStaticInitializerProbeContext context);
}
