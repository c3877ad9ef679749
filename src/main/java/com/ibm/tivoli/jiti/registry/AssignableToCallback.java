package com.ibm.tivoli.jiti.registry;

/**
 * Default implementation of typeName callbacks from probed classes to 
 * <code>IRegistry</code> that uses standard java class 
 * reflection to resolve assignability between the probed class and the 
 * specified typeName.
 */
public final class AssignableToCallback
    extends AbstractAssignableToCallback
{
    private static final String COPYRIGHT =
        "\n\n" +
        "Licensed Materials - Property of Example Corp\n" +
        "Package: com.ibm.tivoli.jiti\n" +
        "(C) Copyright Example Corp. 2002. All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n" +
        "\n" +
        "This source code is part of Example Just-in-Time Instrumentation.";

    private final Class probedClass;

    /**
     * Creates an instance of <code>AssignableToCallback</code> for the 
     * specified <code>probedClass</code>.
     * 
     * @param probedClass <code>Class</code> that is to be probed.
     */
    public AssignableToCallback(Class probedClass)
    {
        super();

        this.probedClass = probedClass;
    }

    /**
     * @see IAssignableToCallback#isAssignableTo(String)
     */
    public boolean isAssignableTo(String typeName)
    {
        return searchBreadthFirst(probedClass, typeName);
    }
}
