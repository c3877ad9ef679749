/*
 * Builds one HooksImpl when the class initializes and returns that same object on every call.
 */
package com.ibm.tivoli.jiti.runtime;

/**
 * Hands injected code the hooks it calls.
 */
public final class HooksFactory {

	private static final IHooks singleton = new HooksImpl();

	private HooksFactory() {
	}

	/**
	 * @return the one <code>IHooks</code>, never null
	 */
	public static IHooks getSingleton() {
		return singleton;
	}
}
