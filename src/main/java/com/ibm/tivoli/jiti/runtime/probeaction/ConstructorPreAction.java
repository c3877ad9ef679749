/*
 * Supplies the three steps that Initial leaves open for the point before a constructor runs. It
 * fetches from the registry the constructor probe specs of the hooked constructor, builds one
 * ConstructorProbeContext per spec, and calls each probe's pre method. Initial does the finding,
 * creating and handle building around these steps.
 */
package com.ibm.tivoli.jiti.runtime.probeaction;

import com.ibm.tivoli.jiti.probe.IConstructorProbe;
import com.ibm.tivoli.jiti.probe.IConstructorProbeContext;
import com.ibm.tivoli.jiti.probe.IProbe;
import com.ibm.tivoli.jiti.probe.IProbeContext;
import com.ibm.tivoli.jiti.registry.RegistryRuntimeFactory;
import com.ibm.tivoli.jiti.registry.spec.IProbeSpec;
import com.ibm.tivoli.jiti.runtime.IHooksInvokedMemberContext;
import com.ibm.tivoli.jiti.runtime.probecontext.ConstructorProbeContext;
import com.ibm.tivoli.jiti.runtime.probecontext.MemberInvalidException;

/**
 * Performs a constructor pre action.
 */
public final class ConstructorPreAction extends Initial {

	/**
	 * @param hooksInvokedMemberContext the invoked constructor
	 */
	public ConstructorPreAction(IHooksInvokedMemberContext hooksInvokedMemberContext) {
		super(hooksInvokedMemberContext);
	}

	protected IProbeSpec[] getProbeSpecs() {
		return RegistryRuntimeFactory.getSingleton().getConstructorProbeSpecs(getHooksInvokedMemberContext());
	}

	protected IProbeContext createProbeContext(IProbeSpec probeSpec)
		throws MemberInvalidException {
		return new ConstructorProbeContext(probeSpec, getHooksInvokedMemberContext());
	}

	/**
	 * The casts assume every probe listed here is a constructor probe. If one is not, the
	 * ClassCastException is caught in Initial and logged as a failed probe.
	 */
	protected void postProbe(IProbe probe, IProbeContext probeContext)
		throws Throwable {
		((IConstructorProbe) probe).pre((IConstructorProbeContext) probeContext);
	}
}
