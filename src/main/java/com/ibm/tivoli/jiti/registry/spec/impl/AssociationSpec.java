package com.ibm.tivoli.jiti.registry.spec.impl;

import com.ibm.tivoli.jiti.registry.IRegistry;
import com.ibm.tivoli.jiti.registry.NotFoundException;
import com.ibm.tivoli.jiti.registry.ParameterRequirementException;
import com.ibm.tivoli.jiti.registry.spec.IAssociationSpec;
import com.ibm.tivoli.jiti.registry.spec.IProbeSpec;
import com.ibm.tivoli.jiti.registry.spec.IProbeTypeSpec;

import java.io.PrintWriter;

public class AssociationSpec
		extends StateSpec
		implements IAssociationSpec
{

	// Constants....
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n" +
								"Package: com.ibm.tivoli.jiti\n" +
								"(C) Copyright Example Corp. 2002. All Rights Reserved.\n" +
								"US Government Users Restricted Rights - Use, duplication or\n" +
								"disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n" +
								"This source code is part of Tivoli Just-in-Time Instrumentation.";


	public static final String ELEMENT_NAME					= "association";
	public static final String ELEMENT_LOCATION_NAME			= "location";
	public static final String ELEMENT_LOCATION_ATTR_REF_NAME	= "ref";
	public static final String ELEMENT_PROBE_NAME				= "probe";
	public static final String ELEMENT_PROBE_ATTR_REF_NAME	= "ref";

	private static final long serialVersionUID = -8210494060287685447L;

	// Instance variables....
	private final String	locationId;
	private String[]		probeIds;


	/**
	 * Creates an <code>AssociationSpec</code>.
	 *
	 * @param id The ID associated with the association.
	 * @param description A description of the association.
	 * @param locationId The identifier of the {@link ILocationSpec}.
	 * @param probeIds Identifies an array of {@link IProbeSpec}.
	 *
	 * @throws IllegalArgumentException If <code>locationId</code> is <code>null</code>
	 */
	public AssociationSpec(String id, String description, String locationId, String[] probeIds) {

		super(id, description, false);

		/* The locationId parameter cannot be null */
		if (locationId == null) {
			throw new IllegalArgumentException();
		}

		this.locationId = locationId;
		this.probeIds   = probeIds;
	}



	/**
	 * Retrieves the identifier of the {@link ILocationSpec}.
	 *
	 * @return The identifier of the location
	 */
	public String getLocationId() {
		return locationId;
	}


	/**
	 * Retrieves the array of {@link IProbeSpec} identifiers.
	 * @return String[]
	 */
	public String[] getProbeIds() {
		return probeIds;
	}

	/**
	 * Adds the specified <code>IProbeSpec ID</code> to the association. If the probe requires
	 * parameters and the associated {@link ILocationSpec} does not provide them, a
	 * {@link ParameterRequirementException} will be thrown.
	 *
	 * @param probeId The identifier of the IProbeSpec.
	 * @param registry The registry to which the association is being added.
	 * @throws ParameterRequirementException If the specified probe requires parameters but the
	 * specified location type does not provide them.
	 * @throws NotFoundException An error occurred while trying to locate the {@link ILocationSpec}
	 * or the {@link IProbeSpec} specified.
	 */
	public void addProbeId(String probeId, IRegistry registry)
			throws ParameterRequirementException, NotFoundException
	{
		String[] newProbeIds = new String[probeIds.length+1];
		boolean exists = false;

		// check to see if already contains probe
		for (int i=0; i<probeIds.length && !exists; i++) {
			newProbeIds[i] = probeIds[i];
			if (probeId.equals(probeIds[i])) exists=true;
		}

		if (!exists) {
			IProbeTypeSpec   type   = registry.getType(registry.getLocation(locationId).getTypeId());
			IProbeSpec       probe  = registry.getProbe(probeId);

      			/* Make sure that either (1) this probe does not require parameters
       			* or (2) the location type provides parameters.
       			*/
			if (probe.requiresParameters() &&  !type.providesParameters()) {

		    		throw new ParameterRequirementException(probe.getId(), type.getId());
			}
			newProbeIds[probeIds.length] = probeId;
			probeIds		  = newProbeIds;
		}
	}


	/**
	 * Removes the specified <code>IProbeSpec ID</code> from the association.
	 *
	 * @param probeId Identifies the {@link IProbeSpec}.
	 */
	public void removeProbeId(String probeId) {

		boolean exists = false;

		String[] newProbeIds = new String[Math.max(probeIds.length-1, 0)];
		int j = 0;

		// create new probeId array, excluding probe to be removed
		for (int i=0; i<probeIds.length; i++) {
			if (!probeId.equals(probeIds[i])) {
				if (j < newProbeIds.length) {
					newProbeIds[j++] = probeIds[i];
				}
			} else {
				exists = true;
			}
		}

		// reset probe ids to exclude probe only if probe was found
		if (exists) {
			probeIds = newProbeIds;
		}
	}


	/**
	 * Returns a <code>String</code> representation of the association.
	 * @return A <code>String</code> representation of the association
	 */
	public String toString() {

		StringBuffer buffer = new StringBuffer();

		buffer.append(decodeText(""));
		buffer.append(getId());
		buffer.append(',');
		buffer.append(getDescription());
		buffer.append(',');
		buffer.append(getLocationId());
		buffer.append(',');
		buffer.append(probeIds.length);
		buffer.append(']');

		return buffer.toString();
	}


	/**
	 * Writes the XML representation of the spec to the specified <code>PrintWriter</code>.
	 *
	 * @param out The <code>PrintWriter</code> used to write the XML representation of the spec.
	 */
	public void writeXML(PrintWriter out) {

		out.print(AssociationSpec.decodeText(""));
		super.writeAttributes(out);
		out.println("");

		out.println(AssociationSpec.decodeText("") + getLocationId() + AssociationSpec.decodeText(""));

		for (int i=0; probeIds != null && i<probeIds.length; ++i) {
			out.println(AssociationSpec.decodeText("") + probeIds[i] + AssociationSpec.decodeText(""));
		}

		out.println(AssociationSpec.decodeText(""));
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
			                key=37;
			                break;
			            case 1:
			                key=41;
			                break;
			            case 2:
			                key=60;
			                break;
			            case 3:
			                key=36;
			                break;
			            default:
			                key=32;
			      }

			      chars[index] = (char)(c ^ key);
			    }

		    return new String(chars);

		  }

}
