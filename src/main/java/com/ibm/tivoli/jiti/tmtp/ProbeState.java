package com.ibm.tivoli.jiti.tmtp;

import com.ibm.tivoli.jiti.probe.IMethodProbe;
import com.ibm.tivoli.jiti.probe.IMethodProbeContext;

/**
 * Instances of this class are used to isolate a probe
 * from other probes.
 * 
 */
public class ProbeState {
	private static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Example Corp.\n"
			+ "Package: com.ibm.tivoli.jiti\n"
			+ "(C) Copyright Example Corp. 2002. All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n"
			+ "This source code is part of Example Just-in-Time Instrumentation.";
	private Object _objUserObject = null;
	private IMethodProbe _objMethodProbe = null;

	/**
	 *  Set the ProbeState's user object.
	 * 
	 *  @param objUserObject user object
	 */
	public void setUserObject(Object objUserObject) {
		_objUserObject = objUserObject;
	}

	/** 
		Retrieve the user object. 

		@return user object
	*/
	public Object getUserObject() {
		return _objUserObject;
	}

	/**
	 * Set the method probe.
	 * 
	 * @param inv method probe

	 */
	public void setProbe(IMethodProbe inv) {
		_objMethodProbe = inv;
	}

	/**
	 * Retrieve the method probe.
	 * 
	 * @return method probe
	 */
	public IMethodProbe getProbe() {
		return _objMethodProbe;
	}

	// When non-zero, ScopedProbeAdapter does not return after the first matching scope.
	public static int guardFlag;

	/**
	 *  Pre-hook.
	 * 
	 *  @param context method probe context
	 *  @param inv method probe
	 */
	public static void pre(IMethodProbeContext context, IMethodProbe inv) {
		inv.pre(context);
		ProbeState probeState = new ProbeState();
		probeState.setUserObject(context.getUserObject());
		probeState.setProbe(inv);
		context.setUserObject(probeState);
	}
	/**
	 *  Post-hook.
	 * 
	 *  @param context method probe context
	 */
	public static void post(IMethodProbeContext context) {
		if (!(context.getUserObject() instanceof ProbeState))
			return; // pre set up no probe state
		ProbeState probeState = (ProbeState)context.getUserObject();
		IMethodProbe inv = probeState.getProbe();
		if (null != inv) {
			context.setUserObject(probeState.getUserObject());
			inv.post(context);
		}
	}
	/**
	 *  Post-thrown hook.
	 * 
	 *  @param context method probe context
	 */
	public static void postThrown(IMethodProbeContext context) {
		if (!(context.getUserObject() instanceof ProbeState))
			return; // pre set up no probe state
		ProbeState probeState = (ProbeState)context.getUserObject();
		IMethodProbe inv = probeState.getProbe();
		if (null != inv) {
			context.setUserObject(probeState.getUserObject());
			inv.postThrown(context);
		}
	}
}
