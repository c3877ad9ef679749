package com.ibm.tivoli.jiti.registry.spec.builder;

import com.ibm.tivoli.jiti.registry.AlreadyExistsException;
import com.ibm.tivoli.jiti.registry.IRegistry;

import org.w3c.dom.Element;

/**
 * <p>
 * Class which creates a method type specification.
 * </p>
 *
 */
public class MethodTypeSpecBuilder
    extends ProbeTypeSpecBuilder {


    private static final String COPYRIGHT =
	"\n\nLicensed Materials - Property of Example Systems Inc.\nPackage: com.ibm.tivoli.jiti\n(C) Copyright Example Systems" +
	" Inc. 2002. All Rights Reserved.\nUS Government Users Restricted Rights - Use, " +
	"duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Systems Inc." +
	"\n\nThis source code is part of Tivoli Just-in-Time Instrumentation.";


    /**
     * <p>Instantiates a new instance of this class.<p>
     *
     * @param methodTypeSpecElement method type spec element.
     */

    public MethodTypeSpecBuilder(final Element methodTypeSpecElement)
    {
	super(methodTypeSpecElement);
    }


    /**
     * <p>Causes the registry to define the method type using the enclosed data.</p>
     *
     * @param registry registry to alter.
     *
     * @exception AlreadyExistsException if trying to add a new method type when one already
     *            exists.
     */

    public void define(final IRegistry registry)
	throws AlreadyExistsException
    {
	registry.defineMethodType(getId(), getDescription(), providesParameters());
    }
}
