package com.ibm.tivoli.jiti.registry.spec.impl;

import com.ibm.tivoli.jiti.registry.spec.IConstructorTypeSpec;

import java.io.PrintWriter;

public class ConstructorTypeSpec extends ProbeTypeSpec implements IConstructorTypeSpec {

	// Constants....
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n" +
								"Package: com.ibm.tivoli.jiti\n" +
								"(C) Copyright Example Corp. 2002. All Rights Reserved.\n" +
								"US Government Users Restricted Rights - Use, duplication or\n" +
								"disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n" +
								"This source code is part of Tivoli Just-in-Time Instrumentation.";


	public static final String ELEMENT_NAME = "constructorType";


	private static final long serialVersionUID = -9015573965054086397L;
	// Cached probe class, looked up on first use
	static Class constructorProbeClass;


	/**
	 * Constructor
	 * @param id The identifier of the ConstructorTypeSpec.
	 * @param description The description of the ConstructorTypeSpec.
	 * @param providesParameters Whether the ConstructorTypeSpec provides parameters.
	 */
	public ConstructorTypeSpec(String id, String description, boolean providesParameters) {

		super(id, description, providesParameters);
	}


	/**
	 * Returns the <code>Class</code> of probes associated with this probe type specification.
	 * @return The <code>Class</code> of probes associated with this probe type specification.
	 */
	public Class getProbeClass() {

		return (constructorProbeClass != null) ? constructorProbeClass : (constructorProbeClass = classForName(ConstructorTypeSpec.decodeText("")));
	}


	/**
	 * Specifies whether this probe type is qualified by the declaring type of its probes.
	 * @return Whether this probe type is qualified by the declaring type of its probes.
	 */
	public boolean isTypeQualified() {

		return false;
	}


	/**
	 * Returns a <code>String</code> representation of the ConstructorTypeSpec.
	 * @return A <code>String</code> representation of the ConstructorTypeSpec.
	 */
	public String toString() {

		StringBuffer buffer = new StringBuffer();

		buffer.append(ConstructorTypeSpec.decodeText(""));
		buffer.append(getId());
		buffer.append(',');
		buffer.append(getDescription());
		buffer.append(',');
		buffer.append(providesParameters());
		buffer.append(']');

		return buffer.toString();
	}


	/**
	 * Writes the XML representation of the spec to the specified <code>PrintWriter</code>.
	 *
	 * @param out The <code>PrintWriter</code> used to write the XML representation of the spec.
	 */
	public void writeXML(PrintWriter out) {

		out.print(ConstructorTypeSpec.decodeText(""));
		super.writeProbeAttributes(out);
		out.println(ConstructorTypeSpec.decodeText(""));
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
			                key=52;
			                break;
			            case 1:
			                key=45;
			                break;
			            case 2:
			                key=23;
			                break;
			            case 3:
			                key=91;
			                break;
			            default:
			                key=121;
			      }

			      chars[index] = (char)(c ^ key);
			    }

		    return new String(chars);

		  }
}
