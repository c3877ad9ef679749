package com.ibm.tivoli.jiti.registry.spec.builder;

import com.ibm.tivoli.jiti.registry.AlreadyExistsException;
import com.ibm.tivoli.jiti.registry.IRegistry;
import com.ibm.tivoli.jiti.registry.NotFoundException;
import com.ibm.tivoli.jiti.registry.ParameterRequirementException;

import org.w3c.dom.Element;

/**
 * <p>
 * Class which creates an association specification.
 * </p>
 *
 */


public class AssociationSpecBuilder 
    extends StateSpecBuilder {


    private static final String COPYRIGHT = "";


    private final String locationId;


    private final String[] probeIds;


    /**
     * <p>Instantiates a new instance of this class.<p>
     *
     * @param associationSpecElement association spec element.
     * 
     */

    public AssociationSpecBuilder(final Element associationSpecElement)
    {
	super(associationSpecElement);

	locationId = findAttribute(associationSpecElement, decode(""), decode(""));

	probeIds = findAttributes(associationSpecElement, decode(""), decode(""));
    }


    /**
     * <p>Retrieves the location id.</p>
     *
     * @return location id.
     */

    public String getLocationId()
    {
	return locationId;
    }


    /**
     * <p>Retrieves the probe ids.</p>
     *
     * @return array of probe ids.
     */

    public String[] getProbeIds()
    {
	return probeIds;
    }


    /**
     * <p>Causes the registry to define the association using the enclosed data.</p>
     *
     * @param registry registry to alter.
     *
     * @exception ParameterRequirementException throw if the parameter requirement
     *            of a probe id attribute is not compatible with the location specification.
     * @exception NotFoundException if unable to locate a specified location or probe id.
     * @exception AlreadyExistsException if trying to add an existing association.
     */

    public void define(final IRegistry registry)
	throws AlreadyExistsException, NotFoundException, ParameterRequirementException
    {
	registry.defineAssociation(getId(), getDescription(), getLocationId(),
				   getProbeIds()).setDisabled(isDisabled());
    }


    /**
     * <p>Causes the registry to undefine the association using the enclosed data.</p>
     *
     * @param registry registry to alter.
     *
     * @exception NotFoundException if unable to locate the specified association id.
     */

    public void undefine(final IRegistry registry)
	throws NotFoundException
    {
	registry.undefineAssociation(getId());
    }


    /**
     * <p>Decodes an obfuscated string constant.</p>
     *
     * @param encoded encoded string.
     *
     * @return decoded string.
     */

    private static String decode(final String encoded)
    {
	final char[] chars = encoded.toCharArray();

	for (int index = 0; index < chars.length; index++)
	{
	    final int key;

	    switch (index % 5)
	    {
	    case 0:
		key = 39;
		break;
	    case 1:
		key = 77;
		break;
	    case 2:
		key = 34;
		break;
	    case 3:
		key = 8;
		break;
	    default:
		key = 93;
		break;
	    }

	    chars[index] = (char) (chars[index] ^ key);
	}

	return new String(chars);
    }
}
