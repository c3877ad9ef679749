/*
 * Notifies field probes after an instrumented field write. The constructor captures the declaring
 * class, the instance, the value before the write, the value written and a reflective Field that
 * the shared lookup resolves by name. getProbeSpecs asks the registry for the field probe specs
 * that match the invoked member and field. createProbeContext builds a FieldProbeContext through
 * the constructor that also takes the old value, and postProbe calls the probe's postSet with it.
 * All fields are final, so one instance stands for a single write.
 */
package com.ibm.tivoli.jiti.runtime.probeaction;

import com.ibm.tivoli.jiti.probe.IFieldProbe;
import com.ibm.tivoli.jiti.probe.IFieldProbeContext;
import com.ibm.tivoli.jiti.probe.IProbe;
import com.ibm.tivoli.jiti.probe.IProbeContext;
import com.ibm.tivoli.jiti.registry.IRegistryRuntime;
import com.ibm.tivoli.jiti.registry.RegistryRuntimeFactory;
import com.ibm.tivoli.jiti.registry.spec.IProbeSpec;
import com.ibm.tivoli.jiti.runtime.IHooksInvokedMemberContext;
import com.ibm.tivoli.jiti.runtime.misc.ILookup;
import com.ibm.tivoli.jiti.runtime.misc.LookupFactory;
import com.ibm.tivoli.jiti.runtime.probecontext.FieldProbeContext;
import com.ibm.tivoli.jiti.runtime.probecontext.MemberInvalidException;

import java.lang.reflect.Field;

/**
 * Performs a field set action.
 */

public final class FieldSetAction extends Initial {
	
	private static final String COPYRIGHT =
"\n\nLicensed Materials - Property of Example Corp\n" +
"Package: com.ibm.tivoli.jiti\n" +
"(C) Copyright Example Corp. 2002. All Rights Reserved.\n" +
"US Government Users Restricted Rights - Use, duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n" +
"This source code is part of Example Just-in-Time Instrumentation.";
	
	private static final IRegistryRuntime registry = RegistryRuntimeFactory.getSingleton();
	
	private static final ILookup lookup = LookupFactory.getSingleton();
	
	public FieldSetAction(IHooksInvokedMemberContext hooksInvokedMemberContext,
						  Class fieldClass,
						  Object fieldObject,
						  String name,
						  Object oldValue,
						  Object value) {
		super(hooksInvokedMemberContext);
		
		this.fieldClass = fieldClass;
		this.fieldObject = fieldObject;
		// The field is looked up once from the class and name, and the spec query and each context
		// then share that Field.
		this.field = lookup.getField(fieldClass, name);
		// Both the old and the new value are kept, so a probe can compare them. The argument order
		// is oldValue then value, and it is forwarded in that order to the context.
		this.oldValue = oldValue;
		this.value = value;
		
	}
	
	public Class getFieldClass() {
		return fieldClass;
	}
	
	public Object getFieldObject() {
		return fieldObject;
	}
	
	public Field getField() {
		return field;
	}
	
	public Object getOldValue() {
		return oldValue;
	}
	
	public Object getValue() {
		return value;
	}
	
	/**
	 * This uses the same registry query as FieldGetAction. The read or write distinction comes
	 * only from the context constructor used below and from the callback chosen in postProbe.
	 */
	protected IProbeSpec[] getProbeSpecs() {
		return FieldSetAction.registry.getFieldProbeSpecs(getHooksInvokedMemberContext(),
															   getField());
	}
	
	protected IProbeContext createProbeContext(IProbeSpec probeSpec)
		throws MemberInvalidException {
		
		// Passing oldValue is what separates a set context from a get context.
		// MemberInvalidException from this constructor propagates to the caller.
		return new FieldProbeContext(probeSpec,
										  getHooksInvokedMemberContext(),
										  getFieldClass(),
										  getFieldObject(),
										  getField(),
										  getOldValue(),
										  getValue());
	}
	
	/**
	 * The casts assume the selected probes implement IFieldProbe. Here the write-side callback
	 * postSet is used.
	 */
	protected void postProbe(IProbe probe, IProbeContext probeContext)
		throws Throwable {
		
		((IFieldProbe)probe).postSet((IFieldProbeContext)probeContext);
		
	}
	
	private final Class fieldClass;
	private final Object fieldObject;
	private final Field field;
	private final Object oldValue;
	private final Object value;
	
}
