/*
 * Carries the state of one probed method call between the hooks and a method probe. One
 * constructor serves the static hooks: it takes name, descriptor and access from StaticClassInfo
 * and remembers the probe. The other serves registry probes: it checks that the method exists and
 * copies the hook's member context. Afterwards the caller fills in thread data, arguments,
 * receiver and then the result or the throwable. A probe may park its own object through the
 * user-object pair.
 */
package com.ibm.tivoli.jiti.runtime.probecontext;

import com.ibm.tivoli.jiti.probe.IExtendedMethodProbe;
import com.ibm.tivoli.jiti.probe.IMethodProbe;
import com.ibm.tivoli.jiti.probe.IMethodProbeContext;
import com.ibm.tivoli.jiti.registry.spec.IProbeSpec;
import com.ibm.tivoli.jiti.runtime.IHooksInvokedMemberContext;
import com.ibm.tivoli.jiti.runtime.misc.LookupFactory;
import com.ibm.tivoli.jiti.tmtp.StaticClassInfo;
import com.ibm.tivoli.jiti.tmtp.StaticMethodInfo;
import com.ibm.tivoli.jiti.tmtp.ThreadData;

/**
 * The context of one call of a probed method, handed to a method probe.
 */
public class MethodProbeContext implements IMethodProbeContext {

	/**
	 * Both constructors build a new instance here, so setProbedObject changes only this context
	 * and never the member context a hook passed in.
	 */
	private final HooksInvokedMemberContext invokedMemberContext;
	private final IMethodProbe methodProbe;
	private ThreadData threadLocalData;
	private Object[] parameters;
	private Object probedResult;
	private Throwable probedThrowable;
	private Object userObject;

	/**
	 * Creates the context of a probe of the static hooks.
	 *
	 * @param info the probed class
	 * @param staticMethodIndex the index of the probed method in <code>info</code>
	 * @param probe the probe the context is made for
	 */
	public MethodProbeContext(StaticClassInfo info, int staticMethodIndex, IExtendedMethodProbe probe) {
		// This path makes no lookup check. The receiver starts as null and is set later through
		// setProbedObject.
		StaticMethodInfo methodInfo = info.getStaticMethodInfo(staticMethodIndex);
		this.invokedMemberContext = new HooksInvokedMemberContext(info.getProbedClass(), null,
				methodInfo.getMethodName(), methodInfo.getDescriptor(), methodInfo.getAccessor(), null);
		this.methodProbe = probe;
	}

	/**
	 * Creates the context of a probe found in the registry for a hooked call.
	 *
	 * @param spec the probe's specification
	 * @param context the invoked method
	 * @throws MemberInvalidException when the method is not declared by its class
	 */
	public MethodProbeContext(IProbeSpec spec, IHooksInvokedMemberContext context)
		throws MemberInvalidException {
		// The lookup goes by name and descriptor, so an overload with another descriptor does not
		// satisfy it. A null result puts the invoked member's key into the exception.
		if (LookupFactory.getSingleton().getMethod(context.getProbedClass(),
				context.getProbedMemberName(), context.getProbedMemberDescriptor()) == null) {
			throw new MemberInvalidException(context.getKey());
		}
		this.invokedMemberContext = new HooksInvokedMemberContext(context.getProbedClass(),
				context.getProbedObject(), context.getProbedMemberName(),
				context.getProbedMemberDescriptor(), context.getProbedMemberAccess(), null);
		// Only the static-hooks constructor records a probe, so getMethodProbe returns null for
		// every registry context.
		this.methodProbe = null;
	}

	/**
	 * @return the probe given to the static hooks' constructor, else null
	 */
	public IMethodProbe getMethodProbe() {
		return methodProbe;
	}

	/**
	 * @param data the data of the calling thread
	 */
	public void setThreadLocalData(ThreadData data) {
		this.threadLocalData = data;
	}

	/**
	 * @param args the argument values of this call
	 */
	public void setParameters(Object[] args) {
		this.parameters = args;
	}

	/**
	 * @param probedObject the receiver of this call, null for a static method;
	 * the invoked member context returns it too
	 */
	public void setProbedObject(Object probedObject) {
		invokedMemberContext.setProbedObject(probedObject);
	}

	/**
	 * @param result the value returned, boxed, or null for a void method
	 */
	public void setProbedResult(Object result) {
		this.probedResult = result;
	}

	/**
	 * @param t the throwable the method threw
	 */
	public void setProbedThrowable(Throwable t) {
		this.probedThrowable = t;
	}

	/**
	 * @return the object a probe keeps in this context
	 */
	public Object getUserObject() {
		return userObject;
	}

	/**
	 * @param o the object a probe keeps in this context
	 */
	public void setUserObject(Object o) {
		this.userObject = o;
	}

	/**
	 * @return the invoked method; this context's own copy
	 */
	public IHooksInvokedMemberContext getInvokedMemberContext() {
		return invokedMemberContext;
	}
}
