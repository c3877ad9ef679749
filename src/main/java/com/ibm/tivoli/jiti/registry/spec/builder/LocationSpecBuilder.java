package com.ibm.tivoli.jiti.registry.spec.builder;

import com.ibm.tivoli.jiti.registry.AlreadyExistsException;
import com.ibm.tivoli.jiti.registry.IRegistry;
import com.ibm.tivoli.jiti.registry.IncompatibleTypeException;
import com.ibm.tivoli.jiti.registry.NotFoundException;
import com.ibm.tivoli.jiti.registry.spec.ILocationSpec;

import org.w3c.dom.Element;

/**
 * <p>
 * Class which creates a location specification.
 * </p>
 *
 */


public class LocationSpecBuilder 
    extends StateSpecBuilder {


    private static final String COPYRIGHT = "";


    private final String classId;


    private final String memberId;


    private final String typeId;


    private final boolean injectionDisabled;


    /**
     * <p>Instantiates a new instance of this class.<p>
     *
     * @param locationSpecElement LocationSpec element.
     * 
     */

    public LocationSpecBuilder(final Element locationSpecElement)
    {
	super(locationSpecElement);

	classId = findAttribute(locationSpecElement, decode(""), decode(""));

	memberId = findAttribute(locationSpecElement, decode(""), decode(""));

	typeId = findAttribute(locationSpecElement, decode(""), decode(""));

	injectionDisabled = getBooleanAttribute(locationSpecElement, decode(""), false);
    }


    /**
     * <p>Retrieves the class id.</p>
     *
     * @return class id.
     */

    public String getClassId()
    {
	return classId;
    }


    /**
     * <p>Retrieves the member id.</p>
     *
     * @return member id.
     */

    public String getMemberId()
    {
	return (memberId);
    }


    /**
     * <p>Retrieves the type id.</p>
     *
     * @return type id.
     */

    public String getTypeId()
    {
	return typeId;
    }


    /**
     * <p>Determines whether code injection is disabled.</p>
     *
     * @return true if code injection is disabled, false otherwise.
     */

    public boolean isInjectionDisabled()
    {
	return (injectionDisabled);
    }


    /**
     * <p>Causes the registry to define the location using the enclosed data.</p>
     *
     * @param registry registry to alter.
     *
     * @exception IncompatibleTypeException if the specified type is not compatible with the
     *            location.
     * @exception NotFoundException if unable to locate a specified class, member or type
     *            attribute.
     * @exception AlreadyExistsException if trying to add a new location when one already exists.
     */

    public void define(final IRegistry registry)
	throws AlreadyExistsException, NotFoundException, IncompatibleTypeException
    {
	if (getId() != null)
	{
	    final ILocationSpec locationSpec;

	    locationSpec = registry.defineLocation(getId(), getDescription(), getClassId(),
						   getMemberId(), getTypeId());

	    locationSpec.setDisabled(isDisabled());
	    locationSpec.setInjectionDisabled(isInjectionDisabled());
	}
    }


    /**
     * <p>Causes the registry to appropriately undefine an existing location using the
     * enclosed data.</p>
     *
     * @param registry registry to alter.
     *
     * @exception NotFoundException if unable to locate the specified location id.
     */

    public void undefine(final IRegistry registry)
	throws NotFoundException
    {
	if (getId() != null)
	{
	    registry.undefineLocation(getId());
	}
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
		key = 116;
		break;
	    case 1:
		key = 25;
		break;
	    case 2:
		key = 25;
		break;
	    case 3:
		key = 88;
		break;
	    default:
		key = 11;
		break;
	    }

	    chars[index] = (char) (chars[index] ^ key);
	}

	return new String(chars);
    }
}
