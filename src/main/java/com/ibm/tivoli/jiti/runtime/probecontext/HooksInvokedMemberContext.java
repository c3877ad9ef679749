/*
 * Describes one hooked member as plain values and builds from them the string key the registry is
 * searched by. Everything except the receiver is fixed at construction. The receiver can be
 * replaced through a package-level setter, so a method context, which keeps its own instance, can
 * record the receiver of each call.
 */
package com.ibm.tivoli.jiti.runtime.probecontext;

import com.ibm.tivoli.jiti.runtime.IHooksInvokedMemberContext;

/**
 * The member that a hook reports: its class, name, descriptor and access, and
 * the object it runs on.  The registry looks probes up by its key.
 */
public class HooksInvokedMemberContext implements IHooksInvokedMemberContext {

	private final Class probedClass;
	/**
	 * This is the only field that is not final, because setProbedObject replaces it after
	 * construction.
	 */
	private Object probedObject;
	private final String memberName;
	private final String memberDescriptor;
	private final int accessFlags;

	/**
	 * @param memberClass the class that declares the member
	 * @param probedObject the object the member runs on, null for a static member
	 * @param memberName the name of the member
	 * @param memberDescriptor the descriptor of the member
	 * @param accessFlags the access flags of the member
	 * @param parameters the argument values of the call; nothing reads them, so they are not kept
	 */
	public HooksInvokedMemberContext(Class memberClass, Object probedObject, String memberName,
			String memberDescriptor, int accessFlags, Object[] parameters) {
		this.probedClass = memberClass;
		this.probedObject = probedObject;
		this.memberName = memberName;
		this.memberDescriptor = memberDescriptor;
		this.accessFlags = accessFlags;
	}

	/**
	 * @return the class that declares the member
	 */
	public Class getProbedClass() {
		return probedClass;
	}

	/**
	 * @return the name of the member
	 */
	public String getProbedMemberName() {
		return memberName;
	}

	/**
	 * @return the descriptor of the member
	 */
	public String getProbedMemberDescriptor() {
		return memberDescriptor;
	}

	/**
	 * @return the access flags of the member
	 */
	public int getProbedMemberAccess() {
		return accessFlags;
	}

	/**
	 * @return the object the member runs on, null for a static member
	 */
	public Object getProbedObject() {
		return probedObject;
	}

	/**
	 * Package-private, so only classes of this package can change the receiver;
	 * MethodProbeContext.setProbedObject forwards here.
	 */
	void setProbedObject(Object probedObject) {
		this.probedObject = probedObject;
	}

	/**
	 * The key is the class name, the identity hash of the class's loader, the
	 * member name and the descriptor; the loader keeps same-named classes of
	 * different loaders apart.
	 *
	 * @return the key of the member
	 */
	public String getKey() {
		StringBuffer key = new StringBuffer();
		key.append(probedClass.getName());
		key.append('@');
		key.append(Integer.toHexString(System.identityHashCode(probedClass.getClassLoader())));
		key.append('.');
		key.append(memberName);
		key.append(memberDescriptor);
		return key.toString();
	}
}
