/*
 * Answers whether a class has a supertype with a given name, either by a recursive depth-first
 * walk (hasSuperType) or by a breadth-first walk whose results are cached per class
 * (searchBreadthFirst). The cache is a single static map shared by every instance and guarded by
 * synchronizing on that map. Subclasses implement isAssignableTo on top of these helpers.
 */
package com.ibm.tivoli.jiti.registry;

import com.ibm.tivoli.jiti.common.ClassMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides common functionality for implementations of IAssignableToCallback.
 */
public abstract class AbstractAssignableToCallback
    implements IAssignableToCallback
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

    /**
     * Keyed by the Class being examined; each value maps every supertype name found for that class
     * to its Class object.
     */
    private static final Map bredthMaps =
        new ClassMap();

    /**
     * Depth-first check whether the class, one of its superclasses or one of
     * its implemented interfaces has the given name.
     */
    protected boolean hasSuperType(Class probedClass, String type)
    {
        boolean found = false;

        // A null class ends the recursion: getSuperclass returns null for Object, for interfaces
        // and for primitives.
        if (probedClass != null)
        {
            // Names are compared in Class.getName form, so a nested type must be given as "a.B$C",
            // not "a.B.C".
            if (probedClass.getName().equals(type))
            {
                found = true;
            }
            else if (hasSuperType(probedClass.getSuperclass(), type))
            {
                found = true;
            }
            else
            {
                Class[] interfaces = probedClass.getInterfaces();
                // Stops at the first interface branch that matches, so the remaining interfaces
                // are not visited.
                for (int i = 0; i < interfaces.length && !found; i++)
                {
                    found = hasSuperType(interfaces[i], type);
                }
            }
        }
        return found;
    }

    /**
     * Checks whether the given type name is among the supertypes of
     * <code>topClass</code>. The names of all supertypes are collected
     * breadth-first once per class and cached.
     */
    protected boolean searchBreadthFirst(Class topClass, String targetType)
    {
        boolean found = false;
        Map bredthMap;

        // The lookup and the fill happen under one lock, so another caller never sees a map that
        // has been registered but not yet filled.
        synchronized (bredthMaps)
        {
            bredthMap = (Map) bredthMaps.get(topClass);
            
            if (bredthMap == null)
            {
                bredthMap = new HashMap();
                bredthMaps.put(topClass, bredthMap);

                Class currClass;
                Class[] interfaces;

                List classesToCheck =
                    new ArrayList();
                classesToCheck.add(topClass);

                while (!classesToCheck.isEmpty())
                {
                    // Taking from the front while appending at the back gives FIFO order, which
                    // makes the walk breadth-first.
                    currClass = (Class) classesToCheck.remove(0);

                    // put returns null only for a name not seen before; an interface reached twice
                    // (for example, implemented by both C and its superclass B) is recorded once
                    // and its supertypes are not queued again.
                    if (bredthMap.put(currClass.getName(), currClass) == null)
                    {
                        // Add Superclass...
                        {
                            Class superclass = currClass.getSuperclass();
                            if (superclass != null)
                            {
                                classesToCheck.add(superclass);
                            }
                        }

                        // Add implemented interfaces...
                        {
                            interfaces = currClass.getInterfaces();
                            for (int i = 0; i < interfaces.length; i++)
                            {
                                // Add to our list of interfaces
                                classesToCheck.add(interfaces[i]);
                            }
                        }
                    }
                }
            }

            // The probed class itself was the first entry, so a query for its own name returns
            // true.
            found = bredthMap.containsKey(targetType);
        }

        return found;
    }

    /**
     * @see IAssignableToCallback#isAssignableTo(String)
     */
    public abstract boolean isAssignableTo(String typeName);
}
