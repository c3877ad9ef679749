/*
 * Passes each call from injected code to a one-shot action object that does the probe work, so
 * each method only builds its action and runs it. The create-context methods wrap the call in a
 * HooksInvokedMemberContext. The pre methods return the handle their action produced, and the post
 * methods hand that handle back to their action together with the result or throwable. Every
 * method catches Throwable, Errors included, and routes it to the shared logging client, so a
 * failing probe or registry never changes how the probed code itself runs.
 */
package com.ibm.tivoli.jiti.runtime;

import com.ibm.tivoli.jiti.logging.LoggingClientFactory;
import com.ibm.tivoli.jiti.runtime.probeaction.ConstructorPostAction;
import com.ibm.tivoli.jiti.runtime.probeaction.ConstructorPreAction;
import com.ibm.tivoli.jiti.runtime.probeaction.ConstructorThrownAction;
import com.ibm.tivoli.jiti.runtime.probeaction.FieldGetAction;
import com.ibm.tivoli.jiti.runtime.probeaction.FieldSetAction;
import com.ibm.tivoli.jiti.runtime.probeaction.MethodPreAction;
import com.ibm.tivoli.jiti.runtime.probeaction.MethodResultAction;
import com.ibm.tivoli.jiti.runtime.probeaction.MethodThrownAction;
import com.ibm.tivoli.jiti.runtime.probeaction.StaticInitAction;
import com.ibm.tivoli.jiti.runtime.probeaction.StaticInitPreAction;
import com.ibm.tivoli.jiti.runtime.probeaction.StaticInitThrownAction;
import com.ibm.tivoli.jiti.runtime.probecontext.HooksInvokedMemberContext;

import java.lang.reflect.Modifier;

/**
 * Turns each hook call into the matching probe action.  No hook throws: a
 * failure is logged, and a hook that returns something then returns null.
 * The names a hook is not given (of constructors and static initializers, and
 * the descriptor of static initializers) are left empty.
 */
public class HooksImpl implements IHooks {

	/**
	 * Creates the hooks.
	 */
	public HooksImpl() {
	}

	/**
	 * {@inheritDoc}
	 */
	public IHooksInvokedMemberContext constructorCreateContext(Class probedClass, Object probedObject,
			int access, String descriptor, Object[] parameters) {
		try {
			// The constructor takes its arguments in the order name, descriptor, access, which
			// differs from the order the hook receives them in.
			return new HooksInvokedMemberContext(probedClass, probedObject, "", descriptor, access, parameters);
		} catch (Throwable t) {
			log(t);
			return null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public IProbeHandle constructorPre(IHooksInvokedMemberContext context) {
		try {
			return new ConstructorPreAction(context).execute();
		} catch (Throwable t) {
			log(t);
			// A null handle is what injected code then passes to the matching post hook.
			return null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void constructorPostThrowable(IProbeHandle handle, Throwable t) {
		try {
			// The catch variable is t1, so the throwable that gets logged is the action's own
			// failure and not the constructor's exception t.
			new ConstructorThrownAction(handle, t).execute();
		} catch (Throwable t1) {
			log(t1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void constructorPostResult(IProbeHandle handle) {
		try {
			new ConstructorPostAction(handle).execute();
		} catch (Throwable t) {
			log(t);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public IHooksInvokedMemberContext methodCreateContext(Class probedClass, Object probedObject,
			String name, int access, String descriptor, Object[] parameters) {
		try {
			return new HooksInvokedMemberContext(probedClass, probedObject, name, descriptor, access, parameters);
		} catch (Throwable t) {
			log(t);
			return null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public IProbeHandle methodPre(IHooksInvokedMemberContext context) {
		try {
			return new MethodPreAction(context).execute();
		} catch (Throwable t) {
			log(t);
			return null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void methodPostThrowable(IProbeHandle handle, Throwable t) {
		try {
			new MethodThrownAction(handle, t).execute();
		} catch (Throwable t1) {
			log(t1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void methodPostResult(IProbeHandle handle, Object result) {
		try {
			// A void method and a method that returned null both arrive here as a null result, and
			// the action sees no difference between them.
			new MethodResultAction(handle, result).execute();
		} catch (Throwable t) {
			log(t);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public IHooksInvokedMemberContext staticInitializerCreateContext(Class probedClass) {
		try {
			// A static initializer has no receiver and no arguments, so both are null.
			// Modifier.STATIC supplies the access flags, which this hook is never given.
			return new HooksInvokedMemberContext(probedClass, null, "", "", Modifier.STATIC, null);
		} catch (Throwable t) {
			log(t);
			return null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public IProbeHandle staticInitializerPre(IHooksInvokedMemberContext context) {
		try {
			return new StaticInitPreAction(context).execute();
		} catch (Throwable t) {
			log(t);
			return null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void staticInitializerPostThrowable(IProbeHandle handle, Throwable t) {
		try {
			new StaticInitThrownAction(handle, t).execute();
		} catch (Throwable t1) {
			log(t1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void staticInitializerPostResult(IProbeHandle handle) {
		try {
			new StaticInitAction(handle).execute();
		} catch (Throwable t) {
			log(t);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void fieldGetPost(IHooksInvokedMemberContext context, Class fieldClass, Object fieldObject,
			String fieldName, Object value) {
		try {
			// Field hooks have no pre step and no handle. The action receives the context of the
			// member that made the access.
			new FieldGetAction(context, fieldClass, fieldObject, fieldName, value).execute();
		} catch (Throwable t) {
			log(t);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void fieldSetPost(IHooksInvokedMemberContext context, Class fieldClass, Object fieldObject,
			String fieldName, Object oldValue, Object value) {
		try {
			// The action receives both the old and the new value, so a probe can compare them.
			new FieldSetAction(context, fieldClass, fieldObject, fieldName, oldValue, value).execute();
		} catch (Throwable t) {
			log(t);
		}
	}

	private void log(Throwable t) {
		// getClass() gives the runtime class, so a subclass logs under its own name. The method
		// name is passed as null.
		LoggingClientFactory.getSingleton().exception(getClass().getName(), null, t);
	}
}
