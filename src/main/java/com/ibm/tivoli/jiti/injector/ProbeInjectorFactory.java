/*
 * Maps a class to the probe injector class that the config names for it, looking up the config
 * under the class name plus a fixed suffix and caching the answer per Class object.
 */
package com.ibm.tivoli.jiti.injector;

import com.ibm.tivoli.jiti.config.ConfigHolder;
import com.ibm.tivoli.jiti.config.IConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * This is the factory for class probe injector clients.
 *
 */
public class ProbeInjectorFactory {

	private static final String COPYRIGHT = 
		"\n\nLicensed Materials - Property of Example Vendor\n" +
		"Package: com.ibm.tivoli.jiti\n" +
		"(C) Copyright Example Vendor 2002. All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n" +
		"This source code is part of Example Product.";

	private static final IConfig config = ConfigHolder.getSingleton();
	/**
	 * Keyed by Class and guarded by the synchronized method; the shown code never removes entries.
	 */
	private static final Map cache = new HashMap();

	private ProbeInjectorFactory() {
	}

	/**
	 * Return the class injector class for the supplied class based
	 * on the corresponding config key. Results are cached per class.
	 */
	public static synchronized Class getProbeInjectorClass(Class clazz)
			throws ClassNotFoundException {
		// A null from the config is stored too, but get cannot tell it from a miss, so such a
		// class is looked up again on every call. Example: for class a.B the key is "a.B" followed
		// by the suffix.
		Class injectorClass = (Class) cache.get(clazz);
		if (injectorClass == null) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(clazz.getName());
			buffer.append(decodeString(""));
			injectorClass = config.getClass(buffer.toString());
			cache.put(clazz, injectorClass);
		}
		return injectorClass;
	}

	private static String decodeString(String s) {
		char[] c = s.toCharArray();
		for (int i = 0, cl = c.length; i < cl; i++) {
			int x = 0;
			switch (i % 5) {
			case 0:
				x = 0x3f;
				break;
			case 1:
				x = 0x29;
				break;
			case 2:
				x = 0x4c;
				break;
			case 3:
				x = 0x05;
				break;
			default:
				x = 0x4e;
				break;
			}
			c[i] ^= x;
		}
		return new String(c);
	}
}
