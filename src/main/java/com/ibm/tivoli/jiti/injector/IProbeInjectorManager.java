package com.ibm.tivoli.jiti.injector;

/**
 * This interface defines the minimum requirements for a class
 * manager capable of managing the process of injection a class
 * with probes, based on the information in the registry.
 *
 * In addition to this method, a constructor with no arguments must
 * be defined (for the config).
 * 
 */
public interface IProbeInjectorManager {

	/**
	 * This method probes the specified class and returns the resulting class file bytes.
	 */
	public abstract byte[] probeClass(String className, byte[] classfileBytes, ClassLoader classLoader);

}
