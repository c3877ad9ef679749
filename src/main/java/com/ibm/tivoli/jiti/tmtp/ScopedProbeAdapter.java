/*
 * Chooses, at construction, the scoping adapter that fits the probe class, then forwards every
 * lifecycle call to it unchanged. The probe class is tested against five marker types, resolved by
 * name, in a fixed order: invocation, class, instance, package, singleton. With
 * ProbeState.guardFlag at zero the first match wins, so a probe class assignable to several
 * markers gets the earliest one. With no match, an InvocationProbeAdapter is used.
 */
package com.ibm.tivoli.jiti.tmtp;

import com.ibm.tivoli.jiti.probe.IExtendedMethodProbe;
import com.ibm.tivoli.jiti.probe.IMethodProbeContext;

/**
 *  Instances of this class create the appropriate probe scoping
 *  adapter.
 * 
 */
public class ScopedProbeAdapter implements IExtendedMethodProbe {
	private static final String COPYRIGHT = "";
	private IExtendedMethodProbe _objAdapterProbe;
	/**
	 * Marker types, each resolved through classForName on first use and cached here for later
	 * constructor calls.
	 */
	static Class invocationScopeClass;
	static Class classScopeClass;
	static Class instanceScopeClass;
	static Class packageScopeClass;
	static Class singletonScopeClass;

	public ScopedProbeAdapter(Class clsProbe) {
		// The flag is read once, so the whole selection uses one value even if another thread
		// changes it meanwhile.
		int guard = ProbeState.guardFlag;
		// isAssignableFrom is true when clsProbe is the marker type itself or extends or
		// implements it.
		if ((invocationScopeClass == null
				? (invocationScopeClass = classForName(decode("")))
				: invocationScopeClass).isAssignableFrom(clsProbe)) {
			_objAdapterProbe = new InvocationProbeAdapter(clsProbe);
			if (guard == 0) {
				return;
			}
		}
		if ((classScopeClass == null
				? (classScopeClass = classForName(decode("")))
				: classScopeClass).isAssignableFrom(clsProbe)) {
			_objAdapterProbe = new ClassProbeAdapter(clsProbe);
			if (guard == 0) {
				return;
			}
		}
		if ((instanceScopeClass == null
				? (instanceScopeClass = classForName(decode("")))
				: instanceScopeClass).isAssignableFrom(clsProbe)) {
			_objAdapterProbe = new InstanceProbeAdapter(clsProbe);
			if (guard == 0) {
				return;
			}
		}
		if ((packageScopeClass == null
				? (packageScopeClass = classForName(decode("")))
				: packageScopeClass).isAssignableFrom(clsProbe)) {
			_objAdapterProbe = new PackageProbeAdapter(clsProbe);
			if (guard == 0) {
				return;
			}
		}
		if ((singletonScopeClass == null
				? (singletonScopeClass = classForName(decode("")))
				: singletonScopeClass).isAssignableFrom(clsProbe)) {
			_objAdapterProbe = new SingletonProbeAdapter(clsProbe);
			if (guard == 0) {
				return;
			}
		}
		// Reached with the flag at zero only when no marker matched.
		_objAdapterProbe = new InvocationProbeAdapter(clsProbe);
	}

	/**
	 * The result comes from the chosen adapter; a package adapter, for instance, builds its shared
	 * probe here, while the other adapters return true.
	 */
	public boolean initialize(Class clsTarget, StaticMethodInfo info) {
		return _objAdapterProbe.initialize(clsTarget, info);
	}

	public boolean enabled(ThreadData threadData) {
		return _objAdapterProbe.enabled(threadData);
	}

	public void pre(IMethodProbeContext context) {
		_objAdapterProbe.pre(context);
	}
	public void post(IMethodProbeContext context) {
		_objAdapterProbe.post(context);
	}
	public void postThrown(IMethodProbeContext context) {
		_objAdapterProbe.postThrown(context);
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
			// Same position-keyed XOR as in the other adapters, but with its own five keys; for
			// example, index 5 gives 5 % 5 = 0 and key 55.
			switch (i % 5) {
				case 0:
					key = 55;
					break;
				case 1:
					key = 73;
					break;
				case 2:
					key = 73;
					break;
				case 3:
					key = 72;
					break;
				default:
					key = 56;
					break;
			}
			chars[index] = (char) (ch ^ key);
		}
		return new String(chars);
	}
}
