/*
 * Called with defineClass arguments, it decides by class-name prefixes whether a class should be
 * handed to the probe injector and returns the rewritten bytes, or null to keep the original.
 * Include and exclude prefixes are read once from configuration at class initialization, so later
 * config changes are not seen. shouldProbe picks the longest boundary-matching exclude and include
 * prefixes. probeClass trims the buffer to the given slice, then calls the injector manager and
 * logs any failure instead of throwing.
 */
package com.ibm.tivoli.jiti.injector;

import com.ibm.tivoli.jiti.config.ConfigHolder;
import com.ibm.tivoli.jiti.config.IConfig;
import com.ibm.tivoli.jiti.logging.ILoggingClient;
import com.ibm.tivoli.jiti.logging.LoggingClientFactory;

import java.util.ArrayList;
import java.util.List;

public class DefineClassHook {
	private static final String COPYRIGHT = "";

	/**
	 * Must be initialized before the prefix lists, which build their config keys from it; static
	 * fields initialize in textual order.
	 */
	private static final String className = (DefineClassHook.defineClassHookClass == null ? (DefineClassHook.defineClassHookClass = loadClass(xorDecodeHook("")))
			: DefineClassHook.defineClassHookClass).getName();

	private static final ILoggingClient logger = LoggingClientFactory.getSingleton();

	private static final IProbeInjectorManager injectorManager = ProbeInjectorManagerFactory.getSingleton();

	private static final String[] excludedPrefixes = loadExcludedPrefixes();
	private static final String[] includedPrefixes = loadIncludedPrefixes();

	private DefineClassHook() {
	}

	/**
	 * A null result means "use the original bytes": it is returned when probing is off or skipped,
	 * when the slice is invalid, when the manager returns the same array, or when it throws.
	 */
	public static byte[] probeClass(ClassLoader loader, String name, byte[] data, int offset, int length) {
		if (injectorManager != null && shouldProbe(name)) {
			if (logger.isTextEnabled(className)) {
				logger.text(className, xorDecodeHook(""),
						xorDecodeHook(""), new Object[] { name,
								new Integer(offset), new Integer(length), loader });
			}

			try {
				// Copies the slice so the manager sees a whole class. For example, data of 100
				// bytes with offset 10 and length 95 gives maximum 90, so the call logs and
				// returns null.
				if (offset != 0 || length != data.length) {
					int maximum = data.length - offset;
					if (length > maximum) {
						logger.message(className, xorDecodeHook(""),
								xorDecodeHook(""), new Object[] { name, new Integer(length), new Integer(maximum), });

						return null;
					}
					byte[] temp = new byte[length];
					System.arraycopy(data, offset, temp, 0, length);
					data = temp;
				}

				byte[] newData = injectorManager.probeClass(name, data, loader);

				// An identity check: a manager that returns its input unchanged signals no
				// rewrite.
				if (newData != data) {
					return newData;
				}
			} catch (Throwable t) {
				logger.messageAndException(className, xorDecodeHook(""),
						xorDecodeHook(""), new Object[] { name, new Integer(offset), new Integer(length) }, t);
			}
		}

		return null;
	}

	private static String[] loadIncludedPrefixes() {
		List list = new ArrayList();
		IConfig config = ConfigHolder.getSingleton();
		String prefix = className + xorDecodeHook("");

		// Reads keys ending in 0, 1, 2, … and stops at the first missing one, so a gap in the
		// numbering hides every later entry.
		for (int count = 0;; count++) {
			String key = prefix + count;
			String value = config.getValue(key);
			if (value == null) {
				break;
			} else {
				list.add(value);
			}
		}

		return (String[]) list.toArray(new String[0]);
	}

	private static String[] loadExcludedPrefixes() {
		List list = new ArrayList();
		IConfig config = ConfigHolder.getSingleton();
		String prefix = className + xorDecodeHook("");

		for (int count = 0;; count++) {
			String key = prefix + count;
			String value = config.getValue(key);
			if (value == null) {
				break;
			} else {
				list.add(value);
			}
		}

		return (String[]) list.toArray(new String[0]);
	}

	/**
	 * The parameter shadows the static className field.
	 */
	private static boolean shouldProbe(String className) {
		int maxExclude = 0;
		for (int i = 0; i < excludedPrefixes.length; i++) {
			// A prefix counts only at a name boundary: it equals the whole name, ends with '.', or
			// contains no '.' at all. For example, "com.foo" does not match "com.foobar.X", but
			// "com" matches "comx.Y".
			if (className.startsWith(excludedPrefixes[i]) && excludedPrefixes[i].length() > maxExclude
					&& (excludedPrefixes[i].length() == className.length() || (className.charAt(excludedPrefixes[i]
							.length() - 1) == '.') || excludedPrefixes[i].indexOf('.') == -1)) {
				maxExclude = excludedPrefixes[i].length();
			}
		}
		// Names matching no exclude prefix are always probed, even if no include prefix is set.
		if (maxExclude == 0) {
			return true;
		}

		int maxInclude = 0;
		for (int i = 0; i < includedPrefixes.length; i++) {
			if (className.startsWith(includedPrefixes[i]) && includedPrefixes[i].length() > maxInclude
					&& (includedPrefixes[i].length() == className.length() || (className.charAt(includedPrefixes[i]
							.length() - 1) == '.') || includedPrefixes[i].indexOf('.') == -1)) {
				maxInclude = includedPrefixes[i].length();
			}
		}
		// Only a longer include wins. For example, exclude "java." (5) and include "java.util."
		// (10) probe "java.util.List", while equal lengths leave it excluded.
		if (maxInclude > maxExclude) {
			return true;
		}

		return false;
	}

	// Decodes an obfuscated string literal in place
	private static void xorDecode(char[] buffer) {
		int length = buffer.length;
		char[] key = new char[] { 'r', ':', 'J', '2', 'w' };
		int len = key.length;

		for (int i = 0; i < length; i++) {
			int index = i % len;
			buffer[i] ^= key[index];
		}
	}

	private static String xorDecodeHook(String input) {
		char buffer[] = input.toCharArray();
		xorDecode(buffer);
		return new String(buffer);
	}

	static Class defineClassHookClass;

	static Class servicesClass;

	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static {
		// Force the services class to load; failures are logged rather than thrown.
		try {
			// Forces the named class to initialize when this class does; any failure is logged, so
			// the hook still loads.
			Class.forName((servicesClass == null ? (servicesClass = loadClass(xorDecodeHook("")))
					: servicesClass).getName());
		} catch (Throwable t) {
			logger.exception(className, xorDecodeHook(""), t);
		}
	}
}
