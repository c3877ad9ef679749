package com.ibm.tivoli.jiti.probe;

import com.ibm.tivoli.jiti.tmtp.StaticMethodInfo;
import com.ibm.tivoli.jiti.tmtp.ThreadData;

/**
 * A method probe that is set up once per probed method and asked per thread
 * whether it is enabled.
 */
public interface IExtendedMethodProbe extends IMethodProbe
{
    /**
     * Sets the probe up for a probed method.
     *
     * @param probedClass the probed class
     * @param info the probed method
     * @return whether the probe is to be used for the method
     */
    boolean initialize(Class probedClass, StaticMethodInfo info);

    /**
     * @param data the data of the current thread
     * @return whether the probe is to be called on this thread
     */
    boolean enabled(ThreadData data);
}
