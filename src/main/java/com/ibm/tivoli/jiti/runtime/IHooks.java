package com.ibm.tivoli.jiti.runtime;

/**
 * The hooks that injected code calls around probed members.  A pre hook
 * returns the handle that the matching post hook takes.
 */
public interface IHooks {

	/**
	 * Creates the context of a constructor call.
	 *
	 * @param probedClass the class of the constructor
	 * @param probedObject the object being constructed
	 * @param access the access flags of the constructor
	 * @param descriptor the descriptor of the constructor
	 * @param parameters the argument values
	 * @return the context
	 */
	IHooksInvokedMemberContext constructorCreateContext(Class probedClass, Object probedObject,
		int access, String descriptor, Object[] parameters);

	/**
	 * Called before a constructor runs.
	 *
	 * @param context the context of the call
	 * @return the handle for the post hook
	 */
	IProbeHandle constructorPre(IHooksInvokedMemberContext context);

	/**
	 * Called when a constructor has thrown.
	 *
	 * @param handle the handle of the pre hook
	 * @param t the throwable
	 */
	void constructorPostThrowable(IProbeHandle handle, Throwable t);

	/**
	 * Called when a constructor has returned.
	 *
	 * @param handle the handle of the pre hook
	 */
	void constructorPostResult(IProbeHandle handle);

	/**
	 * Creates the context of a method call.
	 *
	 * @param probedClass the class of the method
	 * @param probedObject the receiver, null for a static method
	 * @param name the name of the method
	 * @param access the access flags of the method
	 * @param descriptor the descriptor of the method
	 * @param parameters the argument values
	 * @return the context
	 */
	IHooksInvokedMemberContext methodCreateContext(Class probedClass, Object probedObject,
		String name, int access, String descriptor, Object[] parameters);

	/**
	 * Called before a method runs.
	 *
	 * @param context the context of the call
	 * @return the handle for the post hook
	 */
	IProbeHandle methodPre(IHooksInvokedMemberContext context);

	/**
	 * Called when a method has thrown.
	 *
	 * @param handle the handle of the pre hook
	 * @param t the throwable
	 */
	void methodPostThrowable(IProbeHandle handle, Throwable t);

	/**
	 * Called when a method has returned.
	 *
	 * @param handle the handle of the pre hook
	 * @param result the value returned, boxed, or null for a void method
	 */
	void methodPostResult(IProbeHandle handle, Object result);

	/**
	 * Creates the context of a static initializer.
	 *
	 * @param probedClass the class being initialized
	 * @return the context
	 */
	IHooksInvokedMemberContext staticInitializerCreateContext(Class probedClass);

	/**
	 * Called before a static initializer runs.
	 *
	 * @param context the context of the static initializer
	 * @return the handle for the post hook
	 */
	IProbeHandle staticInitializerPre(IHooksInvokedMemberContext context);

	/**
	 * Called when a static initializer has thrown.
	 *
	 * @param handle the handle of the pre hook
	 * @param t the throwable
	 */
	void staticInitializerPostThrowable(IProbeHandle handle, Throwable t);

	/**
	 * Called when a static initializer has returned.
	 *
	 * @param handle the handle of the pre hook
	 */
	void staticInitializerPostResult(IProbeHandle handle);

	/**
	 * Called after a field was read.
	 *
	 * @param context the context of the reading member
	 * @param fieldClass the class of the field
	 * @param fieldObject the object holding the field, null for a static field
	 * @param fieldName the name of the field
	 * @param value the value read, boxed
	 */
	void fieldGetPost(IHooksInvokedMemberContext context, Class fieldClass, Object fieldObject,
		String fieldName, Object value);

	/**
	 * Called after a field was written.
	 *
	 * @param context the context of the writing member
	 * @param fieldClass the class of the field
	 * @param fieldObject the object holding the field, null for a static field
	 * @param fieldName the name of the field
	 * @param oldValue the value before, boxed
	 * @param value the value written, boxed
	 */
	void fieldSetPost(IHooksInvokedMemberContext context, Class fieldClass, Object fieldObject,
		String fieldName, Object oldValue, Object value);
}
