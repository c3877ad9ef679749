/*
 * Shares one probe instance among all adapters built for the same probe class. The instance is
 * fetched in the constructor from a static WeakHashMap keyed by that class. Because initialize
 * does nothing, the adapter is ready for use right after construction. Hooks pass through
 * ProbeState, which runs the shared probe's pre hook, parks the caller's user object, and restores
 * it before post or postThrown.
 */
package com.ibm.tivoli.jiti.tmtp;

import com.ibm.tivoli.jiti.logging.ILoggingClient;
import com.ibm.tivoli.jiti.logging.LoggingClientFactory;
import com.ibm.tivoli.jiti.probe.IExtendedMethodProbe;
import com.ibm.tivoli.jiti.probe.IMethodProbe;
import com.ibm.tivoli.jiti.probe.IMethodProbeContext;

import java.util.WeakHashMap;

/**
 *  Instances of this class scope probes at the singleton level.
 * 
 */
public class SingletonProbeAdapter implements IExtendedMethodProbe {
	private static final String COPYRIGHT = "";
	/**
	 * WeakHashMap holds its Class keys weakly, so an entry can be dropped once nothing else refers
	 * to its probe class.
	 */
	private static WeakHashMap _objWeakHashMap = new WeakHashMap();
	private static final ILoggingClient loggingClient =
		LoggingClientFactory.getSingleton();
	public static final String CLASS =
		(SingletonProbeAdapter.adapterClass == null
			? (SingletonProbeAdapter.adapterClass = classForName(decode("")))
			: SingletonProbeAdapter.adapterClass).getName();
	private Class _clsProbeClass = null;
	private IMethodProbe _objMethodProbe = null;
	static Class adapterClass;

	public SingletonProbeAdapter(Class clsProbeClass) {
		_clsProbeClass = clsProbeClass;
		// Fetched once per adapter. If creation failed, this is null and enabled reports false for
		// this adapter's whole life.
		_objMethodProbe = getSingleton(clsProbeClass);
	}

	/**
	 * Because the method is synchronized on the class, the get and put run as one step. Concurrent
	 * adapters for the same probe class therefore receive the same instance, and the map is never
	 * touched outside this lock.
	 */
	public static synchronized IMethodProbe getSingleton(Class clsProbeClass) {
		Object inv = _objWeakHashMap.get(clsProbeClass);
		if (null == inv) {
			try {
				inv = clsProbeClass.newInstance();
				_objWeakHashMap.put(clsProbeClass, inv);
			} catch (Exception ex) {
				// Nothing is cached on failure, so the next adapter built for this probe class
				// tries creation again.
				loggingClient.exception(CLASS, decode(""), ex);
			}
		}
		return (IMethodProbe) inv;
	}

	public boolean initialize(Class clsTarget, StaticMethodInfo info) {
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
			// Position-keyed XOR with its own five keys; for example, index 9 gives 9 % 5 = 4,
			// which falls to the default key of 68.
			switch (i % 5) {
				case 0:
					key = 109;
					break;
				case 1:
					key = 108;
					break;
				case 2:
					key = 127;
					break;
				case 3:
					key = 35;
					break;
				default:
					key = 68;
					break;
			}
			chars[index] = (char) (ch ^ key);
		}
		return new String(chars);
	}
}
