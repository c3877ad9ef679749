/*
 * Runs DependencyWalker on an unresolvable class name; the test passes if main returns without
 * throwing.
 */
package com.ibm.tivoli.jiti.tools;

import junit.framework.TestCase;

public class DependencyWalkerTest extends TestCase {

	/** A class with no class file is reported and the walk goes on. */
	public void testMissingClassDoesNotAbortTheWalk() {
		DependencyWalker.main(new String[] { "", "no.such.Missing" });
	}
}
