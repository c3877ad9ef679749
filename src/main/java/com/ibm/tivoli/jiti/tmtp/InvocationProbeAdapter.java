/*
 * Scopes a probe to a single method call. Each pre creates a fresh instance of the probe class and
 * hands it to ProbeState.pre, which runs that instance's pre hook and stores it in the context
 * together with the previous user object. post and postThrown let ProbeState restore that user
 * object and forward the call to the same instance, so fields of the probe hold state for one
 * invocation only.
 */
package com.ibm.tivoli.jiti.tmtp;

import com.ibm.tivoli.jiti.logging.ILoggingClient;
import com.ibm.tivoli.jiti.logging.LoggingClientFactory;
import com.ibm.tivoli.jiti.probe.IExtendedMethodProbe;
import com.ibm.tivoli.jiti.probe.IMethodProbe;
import com.ibm.tivoli.jiti.probe.IMethodProbeContext;

/**
 *  Instances of this class scope probes at the invocation level.
 * 
 */
public class InvocationProbeAdapter implements IExtendedMethodProbe {
	private static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Example Corp.\n"
			+ "Package: com.ibm.tivoli.jiti\n"
			+ "(C) Copyright Example Corp. 2002. All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n"
			+ "This source code is part of Example Just-in-Time Instrumentation.";
	/**
	 * Name of the class that classForName resolves, used as the source name when exceptions are
	 * logged. The first use caches the Class in adapterClass, and later uses reuse it.
	 */
	public static final String CLASS =
		(InvocationProbeAdapter.adapterClass == null
			? (InvocationProbeAdapter.adapterClass = classForName(decode("")))
			: InvocationProbeAdapter.adapterClass).getName();
	private Class _clsProbeClass = null;
	private static final ILoggingClient loggingClient =
		LoggingClientFactory.getSingleton();
	static Class adapterClass;

	public InvocationProbeAdapter(Class clsProbeClass) {
		_clsProbeClass = clsProbeClass;
	}
	public boolean initialize(Class clsTarget, StaticMethodInfo info) {
		return true;
	}

	public boolean enabled(ThreadData threadData) {
		boolean enable = true;
		// Only a null probe class disables the adapter. Whether the class can actually be
		// instantiated is discovered later, in pre.
		if (null == _clsProbeClass) {
			enable = false;
		}
		return enable;
	}

	public void pre(IMethodProbeContext context) {
		try {
			// If newInstance throws, or the result is not an IMethodProbe, the exception is logged
			// and ProbeState.pre never runs. The context's user object is then left unchanged for
			// the post hooks.
			IMethodProbe inv = 
				(IMethodProbe) _clsProbeClass.newInstance();
			ProbeState.pre(context, inv);
		} catch (Exception ex) {
			loggingClient.exception(CLASS, decode(""), ex);
		} 
	}
	public void post(IMethodProbeContext context) {
		ProbeState.post(context);
	}
	public void postThrown(IMethodProbeContext context) {
		ProbeState.postThrown(context);
	}

	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			// Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so
			// callers such as the static CLASS initializer need no try block.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	// Decodes an encoded string constant.
	private static String decode(String s) {
		// toCharArray returns a new array, so the loop rewrites that copy in place and leaves the
		// argument untouched.
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int index = i;
			char ch = chars[index];
			int key;
			// The key cycles through five values by position; for example, index 7 gives 7 % 5 = 2
			// and key 22. Since XOR undoes itself, running the output through again returns the
			// input.
			switch (i % 5) {
				case 0:
					key = 123;
					break;
				case 1:
					key = 14;
					break;
				case 2:
					key = 22;
					break;
				case 3:
					key = 108;
					break;
				default:
					key = 23;
					break;
			}
			chars[index] = (char) (ch ^ key);
		}
		return new String(chars);
	}
}
