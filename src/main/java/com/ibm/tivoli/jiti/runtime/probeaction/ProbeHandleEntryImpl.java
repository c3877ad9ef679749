/*
 * Holds one probe together with the context it is called with. ProbeAction.execute reads both for
 * each entry and passes them to postProbe. Neither field has a setter, so the pair is fixed once
 * constructed.
 */
package com.ibm.tivoli.jiti.runtime.probeaction;

import com.ibm.tivoli.jiti.probe.IProbe;
import com.ibm.tivoli.jiti.probe.IProbeContext;
import com.ibm.tivoli.jiti.runtime.IProbeHandleEntry;

/**
 * Pairs a probe with its probe context.
 */

public final class ProbeHandleEntryImpl implements IProbeHandleEntry {

	private static final String COPYRIGHT =
"\n\nLicensed Materials - Property of Example Corp\n" +
"Package: com.ibm.tivoli.jiti\n" +
"(C) Copyright Example Corp. 2002. All Rights Reserved.\n" +
"US Government Users Restricted Rights - Use, duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n" +
"This source code is part of Example Just-in-Time Instrumentation.";
	
	/**
	 * Arguments are stored as given. A null probe only surfaces later, when execute dispatches
	 * this entry.
	 */
	public ProbeHandleEntryImpl(IProbe probe, IProbeContext probeContext) {
		
		this.probe = probe;
		this.probeContext = probeContext;
		
	}
	
	public IProbe getProbe() {
		return probe;
	}
	
	/**
	 * Returns the same context object every time, so state one action writes into it, such as a
	 * thrown exception, is visible to later actions on this entry.
	 */
	public IProbeContext getProbeContext() {
		return probeContext;
	}
	
	// Section: probe
	
	private final IProbe probe;
	
	// Section: probeContext
	
	private IProbeContext probeContext;
	
}
