/*
 * Runs the shared part of every pre hook. A subclass only says which specs apply, how to build a
 * context for one and which probe method to call. execute does the work only when the recursion
 * guard's enter returns true. For each spec it loads the probe class, gets the probe from the
 * shared creator, builds the context and calls the probe, and it records each probe in the handle
 * that the post hooks later walk.
 */
package com.ibm.tivoli.jiti.runtime.probeaction;

import com.ibm.tivoli.jiti.logging.JITIResources;
import com.ibm.tivoli.jiti.logging.LoggingClientFactory;
import com.ibm.tivoli.jiti.probe.IProbe;
import com.ibm.tivoli.jiti.probe.IProbeContext;
import com.ibm.tivoli.jiti.registry.spec.IProbeSpec;
import com.ibm.tivoli.jiti.runtime.IHooksInvokedMemberContext;
import com.ibm.tivoli.jiti.runtime.IProbeHandle;
import com.ibm.tivoli.jiti.runtime.IProbeHandleEntry;
import com.ibm.tivoli.jiti.runtime.misc.IPreventRecursion;
import com.ibm.tivoli.jiti.runtime.misc.IProbeCreator;
import com.ibm.tivoli.jiti.runtime.misc.PreventRecursionFactory;
import com.ibm.tivoli.jiti.runtime.misc.ProbeClassLoaderFactory;
import com.ibm.tivoli.jiti.runtime.misc.ProbeCreator;
import com.ibm.tivoli.jiti.runtime.probecontext.MemberInvalidException;

import java.util.ArrayList;
import java.util.List;

/**
 * The first action of a hooked member: finds its probes, creates each probe
 * and its context, calls it, and returns the handle the later actions walk.
 */
public abstract class Initial {

	/**
	 * Static, so scoped probes are reused across the hooks of every member kind.
	 */
	private static final IProbeCreator probeCreator = new ProbeCreator();

	private final IHooksInvokedMemberContext hooksInvokedMemberContext;

	/**
	 * @param hooksInvokedMemberContext the hooked member
	 */
	protected Initial(IHooksInvokedMemberContext hooksInvokedMemberContext) {
		this.hooksInvokedMemberContext = hooksInvokedMemberContext;
	}

	/**
	 * @return the hooked member
	 */
	public final IHooksInvokedMemberContext getHooksInvokedMemberContext() {
		return hooksInvokedMemberContext;
	}

	/**
	 * Calls the probes of the hooked member.  Never throws.
	 *
	 * @return the handle of the probes called, or null when there is nothing to do
	 */
	public final IProbeHandle execute() {
		try {
			IPreventRecursion recursionGuard = PreventRecursionFactory.getSingleton();
			// When enter returns false, no probes run, and null comes back just as if no probes
			// were registered.
			if (recursionGuard.enter()) {
				try {
					return callProbes();
				} finally {
					// exit runs only after enter has succeeded, and it runs in finally, so a
					// throwing probe cannot leave the guard entered.
					recursionGuard.exit();
				}
			}
		} catch (Throwable t) {
			LoggingClientFactory.getSingleton().exception(getClass().getName(), null, t);
		}
		return null;
	}

	private IProbeHandle callProbes() {
		IProbeSpec[] probeSpecs = getProbeSpecs();
		if (probeSpecs == null || probeSpecs.length == 0) {
			// Null or empty specs produce no handle at all, so the post hooks receive null.
			return null;
		}
		IHooksInvokedMemberContext context = getHooksInvokedMemberContext();
		Class probedClass = context.getProbedClass();
		List entries = new ArrayList();
		for (int i = 0; i < probeSpecs.length; i++) {
			IProbe probe;
			IProbeContext probeContext;
			try {
				probe = probeCreator.getProbe(loadProbeClass(probeSpecs[i], probedClass),
											  context.getProbedObject(), probedClass);
				probeContext = createProbeContext(probeSpecs[i]);
			} catch (Throwable t) {
				LoggingClientFactory.getSingleton().exception(getClass().getName(), null, t);
				// A spec whose probe or context cannot be built is left out of the handle, so the
				// post hooks never see it.
				continue;
			}
			try {
				postProbe(probe, probeContext);
			} catch (Throwable t) {
				// A probe that throws still gets its entry below, so the handle still lists it for
				// the post hooks.
				LoggingClientFactory.getSingleton().messageAndException(getClass().getName(), null,
						JITIResources.RUNTIME_PROBE_FAILED, new Object[] { probe.getClass().getName() }, t);
			}
			entries.add(new ProbeHandleEntryImpl(probe, probeContext));
		}
		// Entries keep spec order. For example, three specs where the second fails to load give a
		// handle of two entries: the first and the third.
		return new ProbeHandleImpl(probedClass,
				(IProbeHandleEntry[]) entries.toArray(new IProbeHandleEntry[entries.size()]));
	}

	// Loads the probe class through the probe class loader of the probed class,
	// or of the class the spec names to use the loader of.
	private static Class loadProbeClass(IProbeSpec probeSpec, Class probedClass)
		throws ClassNotFoundException {
		Class loaderOf = probedClass;
		if (probeSpec.getUseClassLoaderOf() != null) {
			// Passing false only looks the named class up through the probed class's loader, to
			// use its loader, without initializing it. The probe class itself is initialized when
			// it loads.
			loaderOf = Class.forName(probeSpec.getUseClassLoaderOf(), false, probedClass.getClassLoader());
		}
		return Class.forName(probeSpec.getProbeClassName(), true,
				ProbeClassLoaderFactory.getProbeClassLoader(loaderOf));
	}

	/**
	 * @return the specifications of the probes of the hooked member
	 */
	protected abstract IProbeSpec[] getProbeSpecs();

	/**
	 * @param probeSpec the specification of a probe
	 * @return the context the probe is called with
	 * @throws MemberInvalidException when the hooked member cannot be resolved
	 */
	protected abstract IProbeContext createProbeContext(IProbeSpec probeSpec)
		throws MemberInvalidException;

	/**
	 * Calls the probe.
	 *
	 * @param probe the probe
	 * @param probeContext its context
	 * @throws Throwable whatever the probe throws
	 */
	protected abstract void postProbe(IProbe probe, IProbeContext probeContext)
		throws Throwable;
}
