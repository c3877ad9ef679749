package com.ibm.tivoli.jiti.probe;

/**
 * A probe called after the fields it is registered for are read or written.
 */
public interface IFieldProbe extends IProbe
{
    /**
     * Called after the field was read.
     *
     * @param context the context of the access
     */
    void postGet(IFieldProbeContext context);

    /**
     * Called after the field was written.
     *
     * @param context the context of the access
     */
    void postSet(IFieldProbeContext context);
}
