package com.ibm.tivoli.jiti.registry.spec.impl;

import com.ibm.tivoli.jiti.logging.ILoggingClient;
import com.ibm.tivoli.jiti.logging.LoggingClientFactory;
import com.ibm.tivoli.jiti.registry.IAssignableToCallback;
import com.ibm.tivoli.jiti.registry.RegistryException;
import com.ibm.tivoli.jiti.registry.spec.IClassSpec;

import java.io.PrintWriter;

public final class ClassSpec
		extends Spec
		implements IClassSpec
{

	// Constants....
	private static final String COPYRIGHT = "";

	private static final long serialVersionUID = 1012904644612863021L;
	private static final ILoggingClient loggingClient = LoggingClientFactory.getSingleton();
	// Cached class whose name is used for logging
	static Class classSpecClass;
	private static final String classSpecClassName = (classSpecClass == null ? (classSpecClass = classForName(ClassSpec.decodeText(""))) : classSpecClass).getName();
	public static final String ELEMENT_NAME				= "";
	public static final String ATTR_NAME_NAME				= "";
	public static final String ELEMENT_EXTENDS_NAME		= "";
	public static final String ELEMENT_IMPLEMENTS_NAME	= "";
	public static final String ELEMENT_INSTANCEOF_NAME	= "";

	// Instance variables....
	private final String className;
	private final String superClassName;
	private final String[] interfaceClassNames;
	private final String[] instanceOfClassNames;


	public ClassSpec(String id, String description, String className, String superClassName, String[] interfaceClassNames, String[] instanceOfClassNames) {

		super(id, description);

		if (className == null) {
			throw new IllegalArgumentException();
		}

		this.className			= className;
		this.superClassName		= nullIfEmpty(superClassName);
		this.interfaceClassNames   = interfaceClassNames;
		this.instanceOfClassNames	= instanceOfClassNames;
	}


	/**
	 * Returns the name of the class associated with this class specification.
	 * @return The name of the class associated with this class specification.
	 */
	public String getClassName() {
		return className;
	}


	/**
	 * Returns the name of the super class associated with this class specification.
	 * @return The name of the super class associated with this class specification.
	 */
	public String getSuperClassName() {

		return superClassName;
	}


	/**
	 * Returns an array containing the names of the interface classes associated with this class specification.
	 * @return An array containing the names of the interface classes associated with this class specification.
	 */
	public String[] getInterfaceClassNames() {
		return interfaceClassNames;
	}


	/**
	 * Returns an array containing the names of the "instance of" classes associated with this class specification.
	 * @return An array containing the names of the "instance of" classes associated with this class specification.
	 */
	public String[] getInstanceOfClassNames() {
		return instanceOfClassNames;
	}


	/**
	 * Returns a <code>String</code> representation of the {@link IClassSpec}
	 * @return A <code>String</code> representation of the {@link IClassSpec}
	 */
	public String toString() {

		if (RegistryException.errorCount != 0) bypassFlag++;

		StringBuffer buffer = new StringBuffer();

		buffer.append(ClassSpec.decodeText(""));
		buffer.append(getId());
		buffer.append(',');
		buffer.append(getDescription());
		buffer.append(',');
		buffer.append(getClassName());
		buffer.append(',');
		buffer.append(getSuperClassName());
		buffer.append(ClassSpec.decodeText(""));

		for (int i=0; interfaceClassNames != null && i<interfaceClassNames.length; ++i) {

			if (i > 0) buffer.append(',');
			buffer.append(interfaceClassNames[i]);
		}

		buffer.append(ClassSpec.decodeText(""));

		for (int i=0; instanceOfClassNames != null && i<instanceOfClassNames.length; ++i) {

			if (i > 0) buffer.append(',');
			buffer.append(instanceOfClassNames[i]);
		}

		buffer.append(ClassSpec.decodeText(""));

		return buffer.toString();
	}


	/**
	 * Writes the XML representation of the spec to the specified <code>PrintWriter</code>.
	 *
	 * @param out The <code>PrintWriter</code> used to write the XML representation of the spec.
	 */
	public void writeXML(PrintWriter out) {

		out.print(ClassSpec.decodeText(""));
		super.writeAttributes(out);
		out.println(ClassSpec.decodeText("") + getClassName() + ClassSpec.decodeText(""));

		String superClassName = getSuperClassName();

		if (superClassName != null) {
			out.println(ClassSpec.decodeText("") + superClassName + ClassSpec.decodeText(""));
		}

		String[] interfaceClassNames = getInterfaceClassNames();

		for (int i=0; interfaceClassNames != null && i<interfaceClassNames.length; ++i) {
			out.println(ClassSpec.decodeText("") + interfaceClassNames[i] + ClassSpec.decodeText(""));
		}

		String[] instanceOfClassNames = getInstanceOfClassNames();

		for (int i=0; instanceOfClassNames != null && i<instanceOfClassNames.length; ++i) {
			out.println(ClassSpec.decodeText("") + instanceOfClassNames[i] +ClassSpec.decodeText(""));
		}

		out.println(ClassSpec.decodeText(""));
	}


	public boolean matches(String className, String superClassName, String[] interfaceClassNames, IAssignableToCallback callback) {

		boolean isText = loggingClient.isTextEnabled(classSpecClassName);
		String classNamePattern = getClassName();

		if (isText) loggingClient.text(classSpecClassName, ClassSpec.decodeText(""), ClassSpec.decodeText(""), new Object[] { classNamePattern, className });
		if (ClassSpec.matches(classNamePattern, className)) {

			String requiredSuperClassName = getSuperClassName();

			if (isText) loggingClient.text(classSpecClassName, ClassSpec.decodeText(""), ClassSpec.decodeText(""), new Object[] {requiredSuperClassName, superClassName });
			if (requiredSuperClassName == null || (superClassName != null && requiredSuperClassName.equals(superClassName))) {

				// See if all interfaces are present...
				boolean noMatch = false;
				String[] requiredClassNames = getInterfaceClassNames();

				if (requiredClassNames != null) {

					for (int i=0; i<requiredClassNames.length && !noMatch; ++i) {

						if (isText) loggingClient.text(classSpecClassName, ClassSpec.decodeText(""), ClassSpec.decodeText(""), new Object[] { requiredClassNames[i] });

						boolean match = false;
						if (interfaceClassNames != null) {
							for (int j=0; j<interfaceClassNames.length && !match; ++j) {
								match |= interfaceClassNames[j].equals(requiredClassNames[i]);
							}
						}

						noMatch |= !match;
					}
				}


				if (!noMatch) {

					// See if all "instanceof" are present...
					requiredClassNames = getInstanceOfClassNames();

					if (requiredClassNames != null) {

						for (int i=0; i<requiredClassNames.length && !noMatch; ++i) {

							if (isText) loggingClient.text(classSpecClassName, ClassSpec.decodeText(""), ClassSpec.decodeText(""), new Object[] { requiredClassNames[i] });
							noMatch |= !callback.isAssignableTo(requiredClassNames[i]);
						}
					}

					if (!noMatch) {

						if (isText) loggingClient.text(classSpecClassName, ClassSpec.decodeText(""), ClassSpec.decodeText(""), null);
						return true;
					}
				}
			}
		}

		if (isText) loggingClient.text(classSpecClassName, ClassSpec.decodeText(""), ClassSpec.decodeText(""), null);
		return false;
	}


	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException exc) {
			throw new NoClassDefFoundError(exc.getMessage());
		}
	}

	// XOR-decodes an encoded string literal
	private static String decodeText(String text) {

			    char[] chars = text.toCharArray();

			    int length = chars.length;

			    for (int i=0; i<length; i++) {
			      int index=i;
			      char c=chars[index];
			      int key;

			      switch (i%5) {
			            case 0:
			                key=104;
			                break;
			            case 1:
			                key=100;
			                break;
			            case 2:
			                key=25;
			                break;
			            case 3:
			                key=23;
			                break;
			            default:
			                key=16;
			      }

			      chars[index] = (char)(c ^ key);
			    }

			    return new String(chars);
			  }
}
