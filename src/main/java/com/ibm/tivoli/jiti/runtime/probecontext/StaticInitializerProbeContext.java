/*
 * Wraps the member context for one run of a class's static initializer, so a static initializer
 * probe can be handed it. Unlike the constructor and method contexts, it makes no lookup, so its
 * constructor never throws MemberInvalidException. The caller sets the throwable afterwards.
 */
package com.ibm.tivoli.jiti.runtime.probecontext;

import com.ibm.tivoli.jiti.probe.IStaticInitializerProbeContext;
import com.ibm.tivoli.jiti.registry.spec.IProbeSpec;
import com.ibm.tivoli.jiti.runtime.IHooksInvokedMemberContext;

/**
 * The context of one run of a probed static initializer, handed to a static
 * initializer probe.
 */
public class StaticInitializerProbeContext implements IStaticInitializerProbeContext {

	private final IHooksInvokedMemberContext invokedMemberContext;
	private Throwable probedThrowable;

	/**
	 * @param spec the probe's specification
	 * @param context the class being initialized
	 */
	public StaticInitializerProbeContext(IProbeSpec spec, IHooksInvokedMemberContext context) {
		this.invokedMemberContext = context;
	}

	/**
	 * @param t the throwable the static initializer threw
	 */
	public void setProbedThrowable(Throwable t) {
		this.probedThrowable = t;
	}
}
