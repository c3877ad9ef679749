/*
 * Describes a static initializer as a member spec that carries only an id and a description.
 * toString and writeXML wrap those values in decoded constants. writeXML takes its attributes from
 * the inherited writeBase.
 */
package com.ibm.tivoli.jiti.registry.spec.impl;

import com.ibm.tivoli.jiti.registry.spec.IStaticInitializerSpec;

import java.io.PrintWriter;

/**
 * An implementation of {@link com.ibm.tivoli.jiti.registry.spec.IStaticInitializerSpec
 * IStaticInitializerSpec}.
 */
public class StaticInitializerSpec extends MemberSpec implements
    IStaticInitializerSpec {

    private static final long serialVersionUID = 1932735726918618073L;

    public static final String ELEMENT_NAME = "staticInitializer";

    /**
     * Constructor.
     *
     * @param id The ID.
     * @param description The description.
     */
    public StaticInitializerSpec(String id, String description) {
        // Passes null for the remaining two MemberSpec arguments, because a static initializer has
        // nothing to set there.
        super(id, description, null, null);
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(decode6(""));
        buf.append(getId());
        buf.append(',');
        buf.append(getDescription());
        buf.append(']');
        return buf.toString();
    }

    public void writeXML(PrintWriter out) {
        out.print(decode6(""));

        writeBase(out);

        out.println(decode6(""));
    }

    /**
     * XORs character i with mask[i % 5]; the output is as long as the input.
     */
    private static String decode6(String _aStr) {
        char[] chars = _aStr.toCharArray();
        for (int i =0, nChars = chars.length; i < nChars; i++)
            chars[i] = (char)(chars[i] ^ XorMask.mask[i % XorMask.mask.length]);
        return new String(chars);
    }

    private static class XorMask {
        static int[] mask = {125,75,51,33,112};
    }
}
