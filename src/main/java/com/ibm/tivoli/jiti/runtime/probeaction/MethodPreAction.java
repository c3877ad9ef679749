/*
 * Notifies method probes at method entry. An instance holds only the invoked-member context from
 * its Initial base. getProbeSpecs asks the registry for the method probe specs matching that
 * member, createProbeContext wraps each spec in a MethodProbeContext, and postProbe invokes the
 * probe's pre callback with it.
 */
package com.ibm.tivoli.jiti.runtime.probeaction;

import com.ibm.tivoli.jiti.probe.IMethodProbe;
import com.ibm.tivoli.jiti.probe.IMethodProbeContext;
import com.ibm.tivoli.jiti.probe.IProbe;
import com.ibm.tivoli.jiti.probe.IProbeContext;
import com.ibm.tivoli.jiti.registry.IRegistryRuntime;
import com.ibm.tivoli.jiti.registry.RegistryRuntimeFactory;
import com.ibm.tivoli.jiti.registry.spec.IProbeSpec;
import com.ibm.tivoli.jiti.runtime.IHooksInvokedMemberContext;
import com.ibm.tivoli.jiti.runtime.probecontext.MemberInvalidException;
import com.ibm.tivoli.jiti.runtime.probecontext.MethodProbeContext;

/**
 * Performs a method pre action.
 */

public final class MethodPreAction extends Initial {
	
	private static final String COPYRIGHT =
"\n\nLicensed Materials - Property of Example Corp\n" +
"Package: com.ibm.tivoli.jiti\n" +
"(C) Copyright Example Corp. 2002. All Rights Reserved.\n" +
"US Government Users Restricted Rights - Use, duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n" +
"This source code is part of Example Just-in-Time Instrumentation.";
	
	/**
	 * The registry singleton is obtained once, at class initialization, and shared by all
	 * instances.
	 */
	private static final IRegistryRuntime registry = RegistryRuntimeFactory.getSingleton();
	
	public MethodPreAction(IHooksInvokedMemberContext hooksInvokedMemberContext) {
		super(hooksInvokedMemberContext);
	}
	
	/**
	 * The choice of specs rests entirely on the invoked-member context, since no other data is
	 * captured.
	 */
	protected IProbeSpec[] getProbeSpecs() {
		return MethodPreAction.registry.getMethodProbeSpecs(getHooksInvokedMemberContext());
	}
	
	protected IProbeContext createProbeContext(IProbeSpec probeSpec)
		throws MemberInvalidException {
		
		// Each spec gets its own context built from the same member context. The
		// MemberInvalidException it may throw is not handled here.
		return new MethodProbeContext(probeSpec, getHooksInvokedMemberContext());
	}
	
	/**
	 * Despite the hook name postProbe, this calls the probe's pre callback. The casts require an
	 * IMethodProbe and an IMethodProbeContext.
	 */
	protected void postProbe(IProbe probe, IProbeContext probeContext)
		throws Throwable {
		
		((IMethodProbe)probe).pre((IMethodProbeContext)probeContext);
		
	}
	
}
