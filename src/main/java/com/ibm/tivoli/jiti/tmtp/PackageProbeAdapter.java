/*
 * Scopes a probe to a Java package. Adapters for the same probe class whose target classes lie in
 * the same package share one probe instance, held in a static map for the life of this class.
 * initialize looks up or creates that instance, so it must run before enabled and the hooks; until
 * then the adapter stays disabled. Hooks go through ProbeState, which runs the shared probe's pre
 * hook, parks the caller's user object, and restores it before post or postThrown.
 */
package com.ibm.tivoli.jiti.tmtp;

import com.ibm.tivoli.jiti.logging.ILoggingClient;
import com.ibm.tivoli.jiti.logging.LoggingClientFactory;
import com.ibm.tivoli.jiti.probe.IExtendedMethodProbe;
import com.ibm.tivoli.jiti.probe.IMethodProbe;
import com.ibm.tivoli.jiti.probe.IMethodProbeContext;

import java.util.Arrays;
import java.util.HashMap;

/**
 *  Instances of this class scope probes at the package level.
 * 
 */
public class PackageProbeAdapter implements IExtendedMethodProbe {
	private static final String COPYRIGHT = "";
	private static final ILoggingClient loggingClient =
		LoggingClientFactory.getSingleton();
	private Class _clsProbeClass = null;
	private IMethodProbe _objMethodProbe = null;
	/**
	 * Maps a [package, probe class] list to its shared probe. Only getPackageProbe reads or writes
	 * it, always under the class lock, and a HashMap holds its keys strongly.
	 */
	private static HashMap _objHashMap = new HashMap();
	public static final String CLASS =
		(PackageProbeAdapter.adapterClass == null
			? (PackageProbeAdapter.adapterClass = classForName(decode("")))
			: PackageProbeAdapter.adapterClass).getName();
	static Class adapterClass;

	public static synchronized IMethodProbe getPackageProbe(Class clsTarget, Class clsProbeClass) {
		// The list's equals and hashCode compare element by element, so the same package and the
		// same probe class always build equal keys. Class.getPackage can return null when no
		// package information exists, and all such targets then share the key that holds null.
		Object key = Arrays.asList(new Object[] { clsTarget.getPackage(), clsProbeClass });
		Object inv = _objHashMap.get(key);
		if (null == inv) {
			try {
				inv = clsProbeClass.newInstance();
				_objHashMap.put(key, inv);
			} catch (Exception ex) {
				loggingClient.exception(CLASS, decode(""), ex);
			}
		}
		return (IMethodProbe) inv;
	}

	public PackageProbeAdapter(Class clsProbeClass) {
		_clsProbeClass = clsProbeClass;
		_objMethodProbe = null;
	}

	public boolean initialize(Class clsTarget, StaticMethodInfo info) {
		// Each adapter keeps the instance found for its own target's package.
		_objMethodProbe = getPackageProbe(clsTarget, _clsProbeClass);
		return true;
	}

	public boolean enabled(ThreadData threadData) {
		boolean enable = true;
		if (null == _objMethodProbe) {
			enable = false;
		}
		return enable;
	}

	public void pre(IMethodProbeContext context) {
		ProbeState.pre(context, _objMethodProbe);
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
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	// Decodes an encoded string constant.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int index = i;
			char ch = chars[index];
			int key;
			switch (i % 5) {
				case 0:
					key = 44;
					break;
				case 1:
					key = 59;
					break;
				case 2:
					key = 67;
					break;
				case 3:
					key = 11;
					break;
				default:
					key = 5;
					break;
			}
			chars[index] = (char) (ch ^ key);
		}
		return new String(chars);
	}
}
