/*
 * Describes a constructor as a member spec and renders it as text or XML, holding no state of its
 * own beyond what MemberSpec keeps. The constructor passes every value to MemberSpec, and toString
 * and writeXML read them back through inherited getters and writers, wrapping each in fixed text
 * produced by decodeText.
 */
package com.ibm.tivoli.jiti.registry.spec.impl;

import com.ibm.tivoli.jiti.registry.spec.IConstructorSpec;

import java.io.PrintWriter;

public class ConstructorSpec
		extends MemberSpec
		implements IConstructorSpec
{

	// Constants....
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n" +
								"Package: com.ibm.tivoli.jiti\n" +
								"(C) Copyright Example Corp. 2002. All Rights Reserved.\n" +
								"US Government Users Restricted Rights - Use, duplication or\n" +
								"disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n" +
								"This source code is part of Tivoli Just-in-Time Instrumentation.";

	public static final String ELEMENT_NAME	= "constructor";

	private static final long serialVersionUID = 1037590800348559079L;


	/**
	 * No checks happen here; any validation of these arguments is left to MemberSpec.
	 */
	public ConstructorSpec(String id, String description, String parameters, Integer modifiers) {

		super(id, description, parameters, modifiers);
	}


	public String toString() {

		StringBuffer buffer = new StringBuffer();

		// Fields follow this prefix in the order id, description, modifiers, parameters, separated
		// by commas and closed by ']'.
		buffer.append(ConstructorSpec.decodeText(""));
		buffer.append(getId());
		buffer.append(',');
		buffer.append(getDescription());
		buffer.append(',');
		buffer.append(getModifiers());
		buffer.append(',');
		buffer.append(getParameters());
		buffer.append(']');

		return buffer.toString();
	}


	/**
	 * Writes the XML representation of the spec to the specified <code>PrintWriter</code>.
	 *
	 * @param out The <code>PrintWriter</code> used to write the XML representation of the spec.
	 */
	public void writeXML(PrintWriter out) {

		out.print(ConstructorSpec.decodeText(""));

		super.writeAttributes(out);

		// Ends the attribute line so the modifiers written next start on their own line.
		out.println("");

		super.writeModifiers(out);

		out.println(ConstructorSpec.decodeText(""));
	}


	// XOR-decodes an encoded string literal
	private static String decodeText(String text) {

		    char[] chars = text.toCharArray();

			    int length = chars.length;

			    for (int i=0; i<length; i++) {
			      int index=i;
			      char c=chars[index];
			      int key;

			      // The key cycles every five characters, so index 7 gives 7 % 5 = 2 and key 14;
			      // applying the same XOR twice restores each character.
			      switch (i%5) {
			            case 0:
			                key=115;
			                break;
			            case 1:
			                key=93;
			                break;
			            case 2:
			                key=14;
			                break;
			            case 3:
			                key=104;
			                break;
			            default:
			                key=113;
			      }

			      chars[index] = (char)(c ^ key);
			    }

		    return new String(chars);

		  }
}
