package com.ibm.tivoli.jiti.common;

import java.util.HashMap;

/**
 * A map keyed by classes, class loaders or names; a null key is allowed.
 */
public class ClassMap extends HashMap
{
    /**
     * Creates an empty map.
     */
    public ClassMap()
    {
    }
}
