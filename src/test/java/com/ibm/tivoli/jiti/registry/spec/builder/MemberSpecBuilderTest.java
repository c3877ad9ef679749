/*
 * Checks MemberSpecBuilder.modifierFlag against java.lang.reflect.Modifier, using
 * Modifier.toString of each single flag as the word to map back.
 */
package com.ibm.tivoli.jiti.registry.spec.builder;

import java.lang.reflect.Modifier;

import junit.framework.TestCase;

public class MemberSpecBuilderTest extends TestCase {

    /** Each modifier word of the registry's XML maps to the Java flag it names. */
    public void testModifierWordsMapToTheirFlags() {
        int[] flags = { Modifier.PUBLIC, Modifier.PROTECTED, Modifier.PRIVATE, Modifier.STATIC,
            Modifier.STRICT, Modifier.FINAL, Modifier.SYNCHRONIZED, Modifier.NATIVE, Modifier.ABSTRACT };
        for (int i = 0; i < flags.length; i++) {
            assertEquals(flags[i], MemberSpecBuilder.modifierFlag(Modifier.toString(flags[i])));
        }
        // A word outside the nine mapped ones, and a null word, both give 0 instead of throwing.
        assertEquals(0, MemberSpecBuilder.modifierFlag("volatile"));
        assertEquals(0, MemberSpecBuilder.modifierFlag(null));
    }
}
