package com.ibm.tivoli.jiti.probe;

import com.ibm.tivoli.jiti.runtime.IHooksInvokedMemberContext;
import com.ibm.tivoli.jiti.tmtp.ThreadData;

/**
 * The context handed to a method probe: the call, its arguments and its outcome.
 */
public interface IMethodProbeContext extends IProbeContext
{
    /**
     * @return the probe this context was made for
     */
    IMethodProbe getMethodProbe();

    /**
     * @param data the data of the calling thread
     */
    void setThreadLocalData(ThreadData data);

    /**
     * @param args the argument values of this call
     */
    void setParameters(Object[] args);

    /**
     * @param probedObject the receiver of this call, null for a static method
     */
    void setProbedObject(Object probedObject);

    /**
     * @param result the value returned, boxed, or null for a void method
     */
    void setProbedResult(Object result);

    /**
     * @param t the throwable the method threw
     */
    void setProbedThrowable(Throwable t);

    /**
     * @return the object a probe keeps in this context
     */
    Object getUserObject();

    /**
     * @param o the object a probe keeps in this context
     */
    void setUserObject(Object o);

    /**
     * @return the context of the invoked member
     */
    IHooksInvokedMemberContext getInvokedMemberContext();
}
