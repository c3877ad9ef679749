/*
 * Checked exception that probe-context constructors throw with the key or class name of a member
 * they cannot resolve.
 */
package com.ibm.tivoli.jiti.runtime.probecontext;

/**
 * Thrown when the member a probe context is made for cannot be resolved.
 */
public class MemberInvalidException extends Exception {

	/**
	 * @param message the description of the member
	 */
	public MemberInvalidException(String message) {
		super(message);
	}
}
