/*
 * Checks that Initial.execute contains a failure raised while probe specs are gathered and returns
 * null instead of propagating it.
 */
package com.ibm.tivoli.jiti.runtime.probeaction;

import com.ibm.tivoli.jiti.probe.IProbe;
import com.ibm.tivoli.jiti.probe.IProbeContext;
import com.ibm.tivoli.jiti.registry.spec.IProbeSpec;

import junit.framework.TestCase;

public class InitialTest extends TestCase {

	/**
	 * A failure while the probes are found reaches no caller: the action
	 * returns no handle.
	 */
	public void testExecuteNeverThrows() {
		// Overriding the hooks isolates execute from the registry; the exception from
		// getProbeSpecs is the case under test.
		Initial action = new Initial(null) {
			protected IProbeSpec[] getProbeSpecs() {
				throw new IllegalStateException();
			}

			protected IProbeContext createProbeContext(IProbeSpec probeSpec) {
				return null;
			}

			protected void postProbe(IProbe probe, IProbeContext probeContext) {
			}
		};
		assertNull(action.execute());
	}
}
