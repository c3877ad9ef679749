/*
 * Reports a constructor that ended with an exception to every probe entry on a probe handle. The
 * Throwable given at construction is stored. For each entry, postProbe writes that Throwable into
 * the entry's context and only then invokes postThrown, so probes read the exception from their
 * context rather than from this action.
 */
package com.ibm.tivoli.jiti.runtime.probeaction;

import com.ibm.tivoli.jiti.probe.IConstructorProbe;
import com.ibm.tivoli.jiti.probe.IProbe;
import com.ibm.tivoli.jiti.probe.IProbeContext;
import com.ibm.tivoli.jiti.runtime.IProbeHandle;
import com.ibm.tivoli.jiti.runtime.probecontext.ConstructorProbeContext;

/**
 * Performs a constructor thrown action.
 */

public final class ConstructorThrownAction extends ProbeAction {
  private static final String COPYRIGHT =
	  "\n\nLicensed Materials - Property of Example Corp\n" + 
	  "Package: com.ibm.tivoli.jiti\n" +
	  "(C) Copyright Example Corp. 2002. All Rights Reserved.\n" +
	  "US Government Users Restricted Rights - Use, duplication or\n" +
	  "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n" +
	  "This source code is part of Example Just-in-Time Instrumentation.";
	/**
	 * The throwable is stored as given, and a null is passed on to each context unchanged.
	 */
	public ConstructorThrownAction(IProbeHandle probeHandle,
								   Throwable t) { 
		super(probeHandle);
		this.t = t;
	}
	public Throwable getThrowable() { 
		return t;
	}
	protected void postProbe(IProbe probe,
							 IProbeContext probeContext)
		throws Throwable {
		ConstructorProbeContext constructorProbeContext =
			(ConstructorProbeContext)probeContext;
		// The cast targets the concrete ConstructorProbeContext so that setProbedThrowable can be
		// called. The value must be set before postThrown runs, or the probe would see whatever
		// the context held before.
		constructorProbeContext.setProbedThrowable(getThrowable());
		((IConstructorProbe)probe).postThrown(constructorProbeContext);
	}
	private final Throwable t;
}
