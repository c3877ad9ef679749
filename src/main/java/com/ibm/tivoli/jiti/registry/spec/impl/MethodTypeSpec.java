/*
 * Describes a method probe type: an id, an optional description and a providesParameters flag, all
 * kept by the base classes, plus a probe class that is loaded on first use. The loaded class sits
 * in a static field, so every instance shares it. getProbeClass resolves the class once through
 * loadClass and reuses it after that. writeXML wraps the attributes from writeProbeAttributes
 * between two decoded constants.
 */
package com.ibm.tivoli.jiti.registry.spec.impl;

import com.ibm.tivoli.jiti.registry.spec.IMethodTypeSpec;

import java.io.PrintWriter;

/**
 * An implementation of {@link com.ibm.tivoli.jiti.registry.spec.IMethodTypeSpec IMethodTypeSpec}.
 */
public class MethodTypeSpec extends ProbeTypeSpec implements IMethodTypeSpec {

    private static final long serialVersionUID = -6480876397790724976L;

    public static final String ELEMENT_NAME = "methodType";

    /** The method probe class. */
    static Class methodProbeClass;

    public MethodTypeSpec(String id, String description,
                          boolean providesParameters) {
        super(id, description, providesParameters);
    }

    public Class getProbeClass() {
        // On the first call the field is null, so the decoded name is loaded and stored; each
        // later call returns the stored Class.
        return (methodProbeClass == null) ? methodProbeClass
                = loadClass(decode4("")) : methodProbeClass;
    }


    public boolean isTypeQualified() {
        return false;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(decode4(""));
        buf.append(getId());
        buf.append(',');
        buf.append(getDescription());
        buf.append(',');
        buf.append(providesParameters());
        buf.append(']');
        return buf.toString();
    }

    public void writeXML(PrintWriter out) {
        out.print(decode4(""));
        // Writes id, then description if it is non-null, then one extra decoded attribute, but
        // only when providesParameters is false.
        super.writeProbeAttributes(out);
        out.println(decode4(""));
    }

    /**
     * Try for load the class.
     *
     * @param name The name.
     *
     * @return The class.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            // Turns the checked ClassNotFoundException into an Error, so getProbeClass needs no
            // throws clause; the message keeps the missing name.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * XORs character i with mask[i % 5]; the output is as long as the input.
     */
    private static String decode4(String _aStr) {
        char[] chars = _aStr.toCharArray();
        for (int i =0, nChars = chars.length; i < nChars; i++)
            chars[i] = (char)(chars[i] ^ XorMask.mask[i % XorMask.mask.length]);
        return new String(chars);
    }

    private static class XorMask {
        static int[] mask = {101,95,73,65,51};
    }
}
