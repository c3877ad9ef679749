package com.ibm.tivoli.jiti.registry.spec.builder;

import com.ibm.tivoli.jiti.registry.AlreadyExistsException;
import com.ibm.tivoli.jiti.registry.IRegistry;
import com.ibm.tivoli.jiti.registry.NotFoundException;

import org.w3c.dom.Element;

/**
 * <p>
 * Class which creates a field type specification.
 * </p>
 *
 */


public class FieldTypeSpecBuilder 
    extends ProbeTypeSpecBuilder {


    private static final String COPYRIGHT = "";


    private final String classId;


    private final String fieldName;


    /**
     * <p>Instantiates a new instance of this class.<p>
     *
     * @param fieldTypeSpecElement field type spec element.
     * 
     */

    public FieldTypeSpecBuilder(final Element fieldTypeSpecElement)
    {
	super(fieldTypeSpecElement);

	classId = findAttribute(fieldTypeSpecElement, decode(""), decode(""));

	fieldName = findAttribute(fieldTypeSpecElement, decode(""), decode(""));
    }


    /**
     * <p>Retrieves the class id that defines the type.</p>
     *
     * @return class id.
     */

    public String getClassId()
    {
	return classId;
    }


    /**
     * <p>Retrieves the field name.</p>
     *
     * @return field name.
     */

    public String getFieldName()
    {
	return fieldName;
    }


    /**
     * <p>Causes the registry to define the field type using the enclosed data.</p>
     *
     * @param registry registry to alter.
     *
     * @exception NotFoundException if unable to locate a specified class attribute.
     * @exception AlreadyExistsException if trying to add a new field type when one already
     *            exists.
     */

    public void define(final IRegistry registry)
	throws AlreadyExistsException, NotFoundException
    {
	registry.defineFieldType(getId(), getDescription(), providesParameters(), getClassId(),
				 getFieldName());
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
		key = 9;
		break;
	    case 1:
		key = 10;
		break;
	    case 2:
		key = 105;
		break;
	    case 3:
		key = 104;
		break;
	    default:
		key = 85;
		break;
	    }

	    chars[index] = (char) (chars[index] ^ key);
	}

	return new String(chars);
    }
}
