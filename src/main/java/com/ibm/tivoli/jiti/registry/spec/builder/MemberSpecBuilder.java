package com.ibm.tivoli.jiti.registry.spec.builder;

import com.ibm.tivoli.jiti.common.IConstants;
import com.ibm.tivoli.jiti.registry.IRegistry;
import com.ibm.tivoli.jiti.registry.NotFoundException;

import org.w3c.dom.Element;

/**
 * <p>
 * Base class from which member specification builders are derived.
 * </p>
 *
 */
public abstract class MemberSpecBuilder
    extends SpecBuilder {


    private static final String COPYRIGHT = "";


    private final Integer modifiers;


    private final String parameters;


    /**
     * <p>Instantiates a new instance of this class.<p>
     *
     * @param memberSpecElement member spec element.
     */

    public MemberSpecBuilder(final Element memberSpecElement)
    {
	super(memberSpecElement);

	parameters = getAttributeOrNull(memberSpecElement, decode(""));

	final String[] modifiersStrings =
	    findAttributes(memberSpecElement, decode(""), decode(""));

	if (modifiersStrings.length == 0)
	{
	    modifiers = null;
	}
	else
	{
	    int modifierFlags = 0;

	    for (int index = 0; index < modifiersStrings.length; index++)
	    {
		modifierFlags |= modifierFlag(modifiersStrings[index]);
	    }

	    modifiers = new Integer(modifierFlags);
	}
    }


    /**
     * <p>Retrieves the modifiers.</p>
     *
     * @return combined modifier flags or null if no modifiers.
     */

    public Integer getModifiers()
    {
	return (modifiers);
    }


    /**
     * <p>Retrieves the parameters string.</p>
     *
     * @return parameter string.
     */

    public String getParameters()
    {
	return (parameters);
    }


    /**
     * <p>Causes the registry to undefine the specification using the enclosed data.</p>
     *
     * @param registry registry to alter.
     *
     * @exception NotFoundException if unable to locate the specified member id.
     */

    public void undefine(final IRegistry registry)
	throws NotFoundException
    {
	if (getId() != null)
	{
	    registry.undefineMember(getId());
	}
    }


    /**
     * <p>Converts a textual modifier into an integer.</p>
     *
     * @param modifier modifier name.
     *
     * @return int constant modifier value.
     */

    protected static int modifierFlag(final String modifier)
    {
	if (modifier != null)
	{
	    if (modifier.equals(IConstants.PUBLIC_MODIFIER_STRING))
	    {
		return (java.lang.reflect.Modifier.PUBLIC);
	    }

	    if (modifier.equals(IConstants.PROTECTED_MODIFIER_STRING))
	    {
		return (java.lang.reflect.Modifier.PROTECTED);
	    }

	    if (modifier.equals(IConstants.PRIVATE_MODIFIER_STRING))
	    {
		return (java.lang.reflect.Modifier.PRIVATE);
	    }

	    if (modifier.equals(IConstants.STATIC_MODIFIER_STRING))
	    {
		return (java.lang.reflect.Modifier.STATIC);
	    }

	    if (modifier.equals(IConstants.STRICT_MODIFIER_STRING))
	    {
		return (java.lang.reflect.Modifier.STRICT);
	    }

	    if (modifier.equals(IConstants.FINAL_MODIFIER_STRING))
	    {
		return (java.lang.reflect.Modifier.FINAL);
	    }

	    if (modifier.equals(IConstants.SYNCHRONIZED_MODIFIER_STRING))
	    {
		return (java.lang.reflect.Modifier.SYNCHRONIZED);
	    }

	    if (modifier.equals(IConstants.NATIVE_MODIFIER_STRING))
	    {
		return (java.lang.reflect.Modifier.NATIVE);
	    }

	    if (modifier.equals(IConstants.ABSTRACT_MODIFIER_STRING))
	    {
		return (java.lang.reflect.Modifier.ABSTRACT);
	    }
	}

	return (0);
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
		key = 110;
		break;
	    case 1:
		key = 79;
		break;
	    case 2:
		key = 115;
		break;
	    case 3:
		key = 90;
		break;
	    default:
		key = 111;
		break;
	    }

	    chars[index] = (char) (chars[index] ^ key);
	}

	return new String(chars);
    }
}
