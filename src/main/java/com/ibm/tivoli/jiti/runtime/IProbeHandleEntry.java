package com.ibm.tivoli.jiti.runtime;

import com.ibm.tivoli.jiti.probe.IProbe;
import com.ibm.tivoli.jiti.probe.IProbeContext;

/**
 * A probe and the context it was called with.
 */
public interface IProbeHandleEntry {

	/**
	 * @return the probe
	 */
	IProbe getProbe();

	/**
	 * @return the context the probe was called with
	 */
	IProbeContext getProbeContext();
}
