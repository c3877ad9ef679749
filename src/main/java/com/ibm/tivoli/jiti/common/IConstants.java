/*
 * Holds the Java modifier keywords as strings, one constant per modifier, for matching the
 * modifier words of the registry's XML.
 */
package com.ibm.tivoli.jiti.common;

/**
 * The modifier words of the registry's XML, as the Java language writes them.
 */
public interface IConstants
{
    String PUBLIC_MODIFIER_STRING = "public";

    String PROTECTED_MODIFIER_STRING = "protected";

    String PRIVATE_MODIFIER_STRING = "private";

    String STATIC_MODIFIER_STRING = "static";

    /**
     * The constant's name says STRICT, but its value is the language keyword strictfp.
     */
    String STRICT_MODIFIER_STRING = "strictfp";

    String FINAL_MODIFIER_STRING = "final";

    String SYNCHRONIZED_MODIFIER_STRING = "synchronized";

    String NATIVE_MODIFIER_STRING = "native";

    String ABSTRACT_MODIFIER_STRING = "abstract";
}
