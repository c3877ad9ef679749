package com.ibm.tivoli.jiti.registry.spec.builder;

import com.ibm.tivoli.jiti.registry.AlreadyExistsException;
import com.ibm.tivoli.jiti.registry.IRegistry;

import org.w3c.dom.Element;

/**
 * <p>
 * Class which creates a constructor specification.
 * </p>
 *
 */
public class ConstructorSpecBuilder
    extends MemberSpecBuilder {


    private static final String COPYRIGHT =
	"\n\nLicensed Materials - Property of Example Systems Inc.\nPackage: com.ibm.tivoli.jiti\n(C) Copyright Example Systems" +
	" Inc. 2002. All Rights Reserved.\nUS Government Users Restricted Rights - Use, " +
	"duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Systems Inc." +
	"\n\nThis source code is part of Tivoli Just-in-Time Instrumentation.";


    /**
     * <p>Instantiates a new instance of this class.<p>
     *
     * @param constructorSpecElement constructor spec element.
     */

    public ConstructorSpecBuilder(final Element constructorSpecElement)
    {
	super(constructorSpecElement);
    }


    /**
     * <p>Causes the registry to define the constructor using the enclosed data.</p>
     *
     * @param registry registry to alter.
     *
     * @exception AlreadyExistsException if trying to add a new constructor when one already
     *            exists.
     */

    public void define(final IRegistry registry)
	throws AlreadyExistsException
    {
	if (getId() != null)
	{
	    registry.defineConstructor(getId(), getDescription(), getParameters(),
				       getModifiers());
	}
    }
}
