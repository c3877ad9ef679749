package com.ibm.tivoli.jiti.runtime;

import com.ibm.tivoli.jiti.registry.IMemberContext;

/**
 * The member that injected code reports to the hooks, with the object it runs on.
 */
public interface IHooksInvokedMemberContext extends IMemberContext {

	/**
	 * @return the object the member runs on, null for a static member
	 */
	Object getProbedObject();
}
