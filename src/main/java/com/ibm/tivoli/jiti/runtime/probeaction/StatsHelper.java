/*
 * Base class that times work through a stats provider at two levels: a driver-level handle per
 * probed class and name, and a probe-level handle started under it. Whether each level is on is
 * fixed at class initialization from the package names of two classes loaded by name. When a level
 * is off, its start and stop calls do nothing. startStats must run before startProbeStats, because
 * the probe handle is started from the stored driver handle. The handles are per-instance mutable
 * fields, so one instance tracks one measurement at a time.
 */
package com.ibm.tivoli.jiti.runtime.probeaction;

import com.ibm.tivoli.jiti.stats.provider.IStatsProvider;
import com.ibm.tivoli.jiti.stats.provider.IStatsProviderHandle;
import com.ibm.tivoli.jiti.stats.provider.impl.StatsProviderFactory;

/**
 * Base class that starts and stops statistics handles through the
 * stats provider.
 */

public abstract class StatsHelper {
	private static final String COPYRIGHT = "";
	
	// Section: statsProvider
	
	private static final IStatsProvider statsProvider = StatsProviderFactory.getSingleton();
	
	// Section: driver level
	
	private static final String statsPackage =
	(StatsHelper.statsDriverClass == null ? (statsDriverClass = classForName(decode("")))
	                          :  StatsHelper.statsDriverClass).getPackage().getName();
	
	/**
	 * The textual order of static initializers matters here: statsProvider and statsPackage are
	 * set above before this line runs. The result never changes afterwards.
	 */
	private static final boolean statsEnabled = statsProvider.isEnabled(statsPackage);
	
	// Section: probe level
	
	private static final String probePackage =
	(StatsHelper.methodProbeClass == null ? (methodProbeClass = classForName(decode("")))
	                          :  StatsHelper.methodProbeClass).getPackage().getName();
	
	/**
	 * The probe level is decided independently of the driver level, from its own package name.
	 */
	private static final boolean probeEnabled = statsProvider.isEnabled(probePackage);
	
	// Section: Supporting Methods
	
	protected StatsHelper(String name) {
		this.name = name;
	}
	
	protected final boolean isStatsEnabled() {
		return statsEnabled;
	}
	
    protected final boolean isProbeEnabled() {
        return probeEnabled;
    }
    
	protected final String getName() {
		return name;
	}
	
	/**
	 * For example, a.b.Widget gives Widget. A name with no dot is returned whole, because
	 * lastIndexOf returns -1 and substring starts at 0. A nested a.Outer$Inner gives Outer$Inner.
	 */
	protected static final String simpleName(Class clazz) {
		final String name = clazz.getName();
		return name.substring(name.lastIndexOf('.') + 1);
	}
	
	// Section: handle
	
	protected final IStatsProviderHandle getHandle() {
		return handle;
	}
	
	protected final void setHandle(IStatsProviderHandle handle) {
		this.handle = handle;
	}
	
	// Section: probeHandle
	
	protected final IStatsProviderHandle getProbeHandle() {
		return probeHandle;
	}
	
	protected final void setProbeHandle(IStatsProviderHandle probeHandle) {
		this.probeHandle = probeHandle;
	}
	
	/**
	 * Keyed by the stats package, the probed class name and this helper's name. Any handle stored
	 * earlier is replaced.
	 */
	protected final void startStats(Class probedClass) {
		if (isStatsEnabled()) {
			setHandle(statsProvider.start(statsPackage, probedClass.getName(), getName()));
		}
	}
	
	/**
	 * Stops the handle stored by the last startStats on this instance. The field is not cleared
	 * afterwards.
	 */
	protected final void stopStats() {
		if (isStatsEnabled()) {
			statsProvider.stop(getHandle());
		}
	}
	
	/**
	 * Same as stopStats, but it also hands the provider the throwable that ended the measured
	 * work.
	 */
	protected final void stopStats(Throwable t) {
		if (isStatsEnabled()) {
			statsProvider.stop(getHandle(), t);
		}
	}
	
	/**
	 * The measurement nests under the driver-level handle, read straight from the field, so the
	 * parent is whatever the last startStats stored.
	 */
	protected final void startProbeStats(String rootSimpleProbeName) {
		if (isProbeEnabled()) {
			setProbeHandle(statsProvider.start(this.handle,
			                                   probePackage,
			                                   rootSimpleProbeName,
			                                   getName()));
		}
	}

	/**
	 * Stops the probe-level handle stored by the last startProbeStats. It should run before
	 * stopStats, so the child ends inside its parent.
	 */
	protected final void stopProbeStats() {
		if (isProbeEnabled()) {
			statsProvider.stop(getProbeHandle());
		}
	}

	/**
	 * Failure variant of stopProbeStats that passes the throwable to the provider.
	 */
	protected final void stopProbeStats(Throwable t) {
		if (isProbeEnabled()) {
			statsProvider.stop(getProbeHandle(), t);
		}
	}
	
	/**
	 * Wraps the checked ClassNotFoundException as NoClassDefFoundError so the static field
	 * initializers above can call this method.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	// Decodes an encoded string literal with a repeating XOR key.
	private static String decode(String s) {
		// Uses the same position-modulo-5 XOR scheme as ProbeAction.decode, but with different
		// keys, so text encoded for one cannot be read by the other.
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int index = i;
			char ch = chars[index];
			int key;
			switch (i % 5) {
				case 0:
					key = 17;
					break;
				case 1:
					key = 77;
					break;
				case 2:
					key = 27;
					break;
				case 3:
					key = 113;
					break;
				default:
					key = 110;
					break;
			}
			chars[index] = (char) (ch ^ key);
		}
		return new String(chars);
	}
	
	/**
	 * Label passed to the provider with every start call. It is fixed at construction.
	 */
	private final String name;
	/**
	 * Driver-level handle from the latest startStats. It is overwritten on each start and left set
	 * after stop.
	 */
	private IStatsProviderHandle handle;
	/**
	 * Probe-level handle from the latest startProbeStats, kept the same way as handle.
	 */
	private IStatsProviderHandle probeHandle;
	
	/**
	 * Package-private and non-final so that the static initializers of statsPackage and
	 * probePackage can cache the classes they load.
	 */
	static Class statsDriverClass;
	static Class methodProbeClass;
}
