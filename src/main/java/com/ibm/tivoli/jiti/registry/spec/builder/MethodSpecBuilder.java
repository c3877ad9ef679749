package com.ibm.tivoli.jiti.registry.spec.builder;

import com.ibm.tivoli.jiti.registry.AlreadyExistsException;
import com.ibm.tivoli.jiti.registry.IRegistry;

import org.w3c.dom.Element;

/**
 * <p>
 * Class which creates a method specification.
 * </p>
 *
 */
public class MethodSpecBuilder
    extends MemberSpecBuilder {


    private static final String COPYRIGHT =
	"\n\nLicensed Materials - Property of Example Systems Inc.\nPackage: com.ibm.tivoli.jiti\n(C) Copyright Example Systems" +
	" Inc. 2002. All Rights Reserved.\nUS Government Users Restricted Rights - Use, " +
	"duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Systems Inc." +
	"\n\nThis source code is part of Tivoli Just-in-Time Instrumentation.";


    private final String methodName;


    /**
     * <p>Instantiates a new instance of this class.<p>
     *
     * @param methodSpecElement method spec element.
     */

    public MethodSpecBuilder(final Element methodSpecElement)
    {
	super(methodSpecElement);

	methodName = getAttributeOrNull(methodSpecElement, decode(""));
    }


    /**
     * <p>Retrieves the method name.</p>
     *
     * @return method name.
     */

    public String getMethodName()
    {
	return (methodName);
    }


    /**
     * <p>Causes the registry to define the method using the enclosed data.</p>
     *
     * @param registry registry to alter.
     *
     * @exception AlreadyExistsException if trying to add a new method when one already exists.
     */

    public void define(final IRegistry registry)
	throws AlreadyExistsException
    {
	if (getId() != null)
	{
	    registry.defineMethod(getId(), getDescription(), getMethodName(), getParameters(),
				  getModifiers());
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
		key = 86;
		break;
	    case 1:
		key = 50;
		break;
	    case 2:
		key = 50;
		break;
	    case 3:
		key = 21;
		break;
	    default:
		key = 34;
		break;
	    }

	    chars[index] = (char) (chars[index] ^ key);
	}

	return new String(chars);
    }
}
