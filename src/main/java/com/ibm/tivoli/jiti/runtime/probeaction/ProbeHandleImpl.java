/*
 * Value object pairing a probed class with the array of entries that ProbeAction.execute walks in
 * index order. The class is used only for logging when the recursion guard refuses entry.
 */
package com.ibm.tivoli.jiti.runtime.probeaction;

import com.ibm.tivoli.jiti.runtime.IProbeHandle;
import com.ibm.tivoli.jiti.runtime.IProbeHandleEntry;

/**
 * Holds a probed class and its probe handle entries.
 */

public final class ProbeHandleImpl implements IProbeHandle {
	
	private static final String COPYRIGHT =
"\n\nLicensed Materials - Property of Example Corp\n" +
"Package: com.ibm.tivoli.jiti\n" +
"(C) Copyright Example Corp. 2002. All Rights Reserved.\n" +
"US Government Users Restricted Rights - Use, duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n" +
"This source code is part of Example Just-in-Time Instrumentation.";
	
	/**
	 * The array is kept by reference, not copied, so changes the caller makes later show up in the
	 * next execute. A null array makes execute fail, and execute logs that failure.
	 */
	public ProbeHandleImpl(Class probedClass, IProbeHandleEntry[] entries) {
		
		this.probedClass = probedClass;
		this.entries = entries;
		
	}
	
	public Class getProbedClass() {
		return probedClass;
	}
	
	/**
	 * Returns the stored array itself, not a copy.
	 */
	public IProbeHandleEntry[] getEntries() {
		return entries;
	}
	
	private final Class probedClass;
	private final IProbeHandleEntry[] entries;
	
}
