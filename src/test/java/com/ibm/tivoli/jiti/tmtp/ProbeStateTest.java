/*
 * Checks that ProbeState.post and postThrown return quietly for a context carrying no probe state;
 * passing means neither throws.
 */
package com.ibm.tivoli.jiti.tmtp;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import com.ibm.tivoli.jiti.probe.IMethodProbeContext;

import junit.framework.TestCase;

public class ProbeStateTest extends TestCase {

	/**
	 * A context whose pre set up no probe state, as when the probe could not be
	 * created, is passed over by post and postThrown.
	 */
	public void testPostWithoutProbeStateDoesNothing() {
		// A dynamic proxy answers every interface method with null, imitating a context whose pre
		// stored nothing.
		IMethodProbeContext context = (IMethodProbeContext) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class[] { IMethodProbeContext.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return null;
					}
				});
		ProbeState.post(context);
		ProbeState.postThrown(context);
	}
}
