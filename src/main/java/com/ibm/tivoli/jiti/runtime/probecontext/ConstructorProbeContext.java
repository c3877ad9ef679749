/*
 * Wraps the member context that a hook reports for one constructor call, so that a constructor
 * probe can be handed it. Construction first asks the lookup singleton for the constructor, and
 * the caller sets the throwable afterwards if the constructor threw.
 */
package com.ibm.tivoli.jiti.runtime.probecontext;

import com.ibm.tivoli.jiti.probe.IConstructorProbeContext;
import com.ibm.tivoli.jiti.registry.spec.IProbeSpec;
import com.ibm.tivoli.jiti.runtime.IHooksInvokedMemberContext;
import com.ibm.tivoli.jiti.runtime.misc.LookupFactory;

/**
 * The context of one call of a probed constructor, handed to a constructor probe.
 */
public class ConstructorProbeContext implements IConstructorProbeContext {

	private final IHooksInvokedMemberContext invokedMemberContext;
	private Throwable probedThrowable;

	/**
	 * @param spec the probe's specification
	 * @param context the invoked constructor
	 * @throws MemberInvalidException when the constructor is not declared by its class
	 */
	public ConstructorProbeContext(IProbeSpec spec, IHooksInvokedMemberContext context)
		throws MemberInvalidException {
		// The lookup uses the class and descriptor only. A null result means the class has no such
		// constructor, so no context is built and the exception carries the member's key.
		if (LookupFactory.getSingleton().getConstructor(context.getProbedClass(),
				context.getProbedMemberDescriptor()) == null) {
			throw new MemberInvalidException(context.getKey());
		}
		this.invokedMemberContext = context;
	}

	/**
	 * @param t the throwable the constructor threw
	 */
	public void setProbedThrowable(Throwable t) {
		this.probedThrowable = t;
	}
}
