package com.ibm.tivoli.jiti.runtime;

/**
 * What a pre hook hands back to injected code and the matching post hook
 * takes: the probed class and the probes called for it.
 */
public interface IProbeHandle {

	/**
	 * @return the probed class
	 */
	Class getProbedClass();

	/**
	 * @return one entry per probe called
	 */
	IProbeHandleEntry[] getEntries();
}
