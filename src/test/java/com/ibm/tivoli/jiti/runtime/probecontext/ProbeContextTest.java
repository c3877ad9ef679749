/*
 * Tests the member contexts: keys built by HooksInvokedMemberContext must separate members by
 * name, descriptor, class and defining loader, and FieldProbeContext must reject a field its class
 * lacks.
 */
package com.ibm.tivoli.jiti.runtime.probecontext;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import junit.framework.TestCase;

public class ProbeContextTest extends TestCase {

	/** A class to load a second time through another loader. */
	public static class Member {
	}

	/**
	 * The key differs by member name, descriptor, class and the class's loader,
	 * and is the same for the same member.
	 */
	public void testKeyIsUniquePerClassMemberAndDescriptor() throws Exception {
		String key = key(Member.class, "m", "()V");
		assertEquals(key, key(Member.class, "m", "()V"));
		assertFalse(key.equals(key(Member.class, "n", "()V")));
		assertFalse(key.equals(key(Member.class, "m", "(I)V")));
		assertFalse(key.equals(key(Object.class, "m", "()V")));
		URL classes = new File(Member.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toURI().toURL();
		// The null parent stops delegation to the application loader, so this loader defines its
		// own Member class with the same name.
		Class other = new URLClassLoader(new URL[] { classes }, null).loadClass(Member.class.getName());
		assertNotSame(Member.class, other);
		assertFalse(key.equals(key(other, "m", "()V")));
	}

	/**
	 * A field its class does not declare makes the field context invalid.
	 */
	public void testFieldContextNeedsAField() {
		try {
			new FieldProbeContext(null, null, Member.class, null, null, null);
			fail();
		} catch (MemberInvalidException e) {
		}
	}

	/**
	 * Only class, name and descriptor vary; the other arguments stay null or zero.
	 */
	private static String key(Class c, String name, String descriptor) {
		return new HooksInvokedMemberContext(c, null, name, descriptor, 0, null).getKey();
	}
}
