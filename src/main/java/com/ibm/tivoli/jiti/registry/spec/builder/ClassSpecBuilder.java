package com.ibm.tivoli.jiti.registry.spec.builder;

import com.ibm.tivoli.jiti.registry.AlreadyExistsException;
import com.ibm.tivoli.jiti.registry.IRegistry;
import com.ibm.tivoli.jiti.registry.NotFoundException;

import org.w3c.dom.Element;

/**
 * <p>
 * Class which creates a class matching criteria.
 * </p>
 *
 */
public final class ClassSpecBuilder
    extends SpecBuilder {


    private static final String COPYRIGHT = "";


    private final String className;


    private final String superClassName;


    private final String[] interfaceClassNames;


    private final String[] instanceOfClassNames;


    /**
     * <p>Instantiates a new instance of this class.<p>
     *
     * @param classSpecElement class spec element.
     */

    public ClassSpecBuilder(final Element classSpecElement)
    {
	super(classSpecElement);

	className = getAttributeOrNull(classSpecElement, decode(""));
	superClassName = findAttribute(classSpecElement, decode(""), decode(""));

	interfaceClassNames = findAttributes(classSpecElement, decode(""), decode(""));

	instanceOfClassNames = findAttributes(classSpecElement, decode(""), decode(""));
    }


    /**
     * <p>Retrieves the target class name.</p>
     *
     * @return target class name.
     */

    public String getClassName()
    {
	return (className);
    }


    /**
     * <p>Retrieves the super class name.</p>
     *
     * @return super class name.
     */

    public String getSuperClassName()
    {
	return (superClassName);
    }


    /**
     * <p>Retrieves the interface class names to match.</p>
     *
     * @return interface class names.
     */

    public String[] getInterfaceClassNames()
    {
        return interfaceClassNames;
    }


    /**
     * <p>Retrieves the instance of class names to match.</p>
     *
     * @return instance of class names.
     */

    public String[] getInstanceOfClassNames()
    {
	return instanceOfClassNames;
    }


    /**
     * <p>Causes the registry to define the class matching criteria using the enclosed data.</p>
     *
     * @param registry registry to alter.
     *
     * @exception AlreadyExistsException if trying to add a new class matching criteria when one
     *            already exists.
     */

    public void define(final IRegistry registry)
	throws AlreadyExistsException
    {
	if (getId() != null)
	{
	    registry.defineClass(getId(), getDescription(), getClassName(), getSuperClassName(),
				 getInterfaceClassNames(), getInstanceOfClassNames());
	}
    }


    /**
     * <p>Causes the registry to undefine the class matching criteria using the enclosed data.</p>
     *
     * @param registry registry to alter.
     *
     * @exception NotFoundException if unable to locate the specified class matching criteria.
     */

    public void undefine(final IRegistry registry)
	throws NotFoundException
    {
	if (getId() != null)
	{
	    registry.undefineClass(getId());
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
		key = 118;
		break;
	    case 1:
		key = 92;
		break;
	    case 2:
		key = 16;
		break;
	    case 3:
		key = 47;
		break;
	    default:
		key = 123;
		break;
	    }

	    chars[index] = (char) (chars[index] ^ key);
	}

	return new String(chars);
    }
}
