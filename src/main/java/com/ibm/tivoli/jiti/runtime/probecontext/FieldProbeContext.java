/*
 * Holds one field access for a field probe: the member that made the access, the holding object,
 * the resolved Field and the values involved. The read constructor forwards to the write
 * constructor, so both paths share the single null check on the field, and every field is assigned
 * exactly once.
 */
package com.ibm.tivoli.jiti.runtime.probecontext;

import com.ibm.tivoli.jiti.probe.IFieldProbeContext;
import com.ibm.tivoli.jiti.registry.spec.IProbeSpec;
import com.ibm.tivoli.jiti.runtime.IHooksInvokedMemberContext;

import java.lang.reflect.Field;

/**
 * The context of one read or write of a probed field, handed to a field probe.
 */
public class FieldProbeContext implements IFieldProbeContext {

	private final IHooksInvokedMemberContext invokedMemberContext;
	private final Object fieldObject;
	private final Field field;
	private final Object oldValue;
	private final Object value;

	/**
	 * Creates the context of a read.
	 *
	 * @param spec the probe's specification
	 * @param context the member that read the field
	 * @param fieldClass the class named by the access
	 * @param fieldObject the object holding the field, null for a static field
	 * @param field the field, null when its class does not declare it
	 * @param value the value read, boxed
	 * @throws MemberInvalidException when <code>field</code> is null
	 */
	public FieldProbeContext(IProbeSpec spec, IHooksInvokedMemberContext context, Class fieldClass,
			Object fieldObject, Field field, Object value) throws MemberInvalidException {
		// A read has no earlier value, so null fills the old-value slot. A read and a write over a
		// null value therefore both end with a null old value.
		this(spec, context, fieldClass, fieldObject, field, null, value);
	}

	/**
	 * Creates the context of a write.
	 *
	 * @param spec the probe's specification
	 * @param context the member that wrote the field
	 * @param fieldClass the class named by the access
	 * @param fieldObject the object holding the field, null for a static field
	 * @param field the field, null when its class does not declare it
	 * @param oldValue the value before, boxed
	 * @param value the value written, boxed
	 * @throws MemberInvalidException when <code>field</code> is null
	 */
	public FieldProbeContext(IProbeSpec spec, IHooksInvokedMemberContext context, Class fieldClass,
			Object fieldObject, Field field, Object oldValue, Object value) throws MemberInvalidException {
		// The check runs before any assignment, so a context with a null Field never exists. The
		// exception names the class the access referred to, not a member key as the other contexts
		// do.
		if (field == null) {
			throw new MemberInvalidException(fieldClass.getName());
		}
		this.invokedMemberContext = context;
		this.fieldObject = fieldObject;
		this.field = field;
		this.oldValue = oldValue;
		this.value = value;
	}
}
