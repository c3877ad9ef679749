/*
 * Checks HooksImpl as the hooks that injected code calls. The factory gives one shared instance,
 * the create-context hooks copy their arguments into member contexts, and no hook throws back into
 * the caller, even when given null handles and throwables.
 */
package com.ibm.tivoli.jiti.runtime;

import java.lang.reflect.Modifier;

import junit.framework.TestCase;

public class HooksImplTest extends TestCase {

	/**
	 * The factory hands out one cached <code>HooksImpl</code>.
	 */
	public void testFactoryCachesOneHooksImpl() {
		IHooks hooks = HooksFactory.getSingleton();
		assertTrue(hooks instanceof HooksImpl);
		assertSame(hooks, HooksFactory.getSingleton());
	}

	/**
	 * The create-context hooks map their arguments onto the member context;
	 * names not passed stay empty.
	 */
	public void testCreateContext() {
		IHooks hooks = new HooksImpl();
		Object self = new Object();
		IHooksInvokedMemberContext method = hooks.methodCreateContext(Object.class, self, "m", 1, "()V", null);
		assertEquals("m", method.getProbedMemberName());
		assertEquals("()V", method.getProbedMemberDescriptor());
		assertEquals(1, method.getProbedMemberAccess());
		assertSame(self, method.getProbedObject());
		IHooksInvokedMemberContext constructor = hooks.constructorCreateContext(Object.class, self, 1, "()V", null);
		// The constructor hook is given no name, so its name reads as empty. The
		// static-initializer hook takes only the class, so its name and descriptor are empty and
		// its access is STATIC.
		assertEquals("", constructor.getProbedMemberName());
		assertEquals("()V", constructor.getProbedMemberDescriptor());
		IHooksInvokedMemberContext clinit = hooks.staticInitializerCreateContext(Object.class);
		assertEquals("", clinit.getProbedMemberName());
		assertEquals("", clinit.getProbedMemberDescriptor());
		assertEquals(Modifier.STATIC, clinit.getProbedMemberAccess());
	}

	/**
	 * No hook throws into the calling code, even while no action class can
	 * initialize; the pre hooks then return no handle.
	 */
	public void testHooksNeverThrow() {
		IHooks hooks = new HooksImpl();
		IHooksInvokedMemberContext context = hooks.methodCreateContext(Object.class, null, "m", 0, "()V", null);
		assertNull(hooks.constructorPre(context));
		assertNull(hooks.methodPre(context));
		assertNull(hooks.staticInitializerPre(context));
		// The post hooks receive null where a handle would go, which is exactly what the pre hooks
		// above returned.
		hooks.constructorPostThrowable(null, new Error());
		hooks.constructorPostResult(null);
		hooks.methodPostThrowable(null, new Error());
		hooks.methodPostResult(null, null);
		hooks.staticInitializerPostThrowable(null, new Error());
		hooks.staticInitializerPostResult(null);
		hooks.fieldGetPost(context, Object.class, null, "f", null);
		hooks.fieldSetPost(context, Object.class, null, "f", null, null);
	}
}
