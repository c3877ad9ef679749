/*
 * Describes the probe type for static initializers. It always reports providesParameters as true
 * and is never type-qualified. Like the method type, it loads its probe class on first use through
 * loadClass and keeps it in a static field that all instances share. writeXML uses
 * writeTypeAttributes, which writes only id and description, so no parameters attribute appears
 * here.
 */
package com.ibm.tivoli.jiti.registry.spec.impl;

import com.ibm.tivoli.jiti.registry.spec.IStaticInitializerTypeSpec;

import java.io.PrintWriter;

/**
 * An implementation of {@link com.ibm.tivoli.jiti.registry.spec.IStaticInitializerTypeSpec
 * IStaticInitializerTypeSpec}.
 */
public class StaticInitializerTypeSpec extends ProbeTypeSpec implements
    IStaticInitializerTypeSpec {

    private static final long serialVersionUID = 7703975272712035708L;

    public static final String ELEMENT_NAME = "staticInitializerType";

    /** The static initializer probe class. */
    static Class staticInitializerProbeClass;

    /**
     * Constructor.
     *
     * @param id The ID.
     * @param description The description.
     */
    public StaticInitializerTypeSpec(String id, String description) {
        // Fixed to true, so providesParameters() returns true for every instance.
        super(id, description, true);
    }

    public Class getProbeClass() {
        // Null only before the first call; after that the stored Class is returned without another
        // lookup.
        return (staticInitializerProbeClass == null) ? staticInitializerProbeClass
                = loadClass(decode7("")) : staticInitializerProbeClass;
    }

    public boolean isTypeQualified() {
        return false;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(decode7(""));
        buf.append(getId());
        buf.append(',');
        buf.append(getDescription());
        buf.append(',');
        buf.append(providesParameters());
        buf.append(']');
        return buf.toString();
    }

    public void writeXML(PrintWriter out) {
        out.print(decode7(""));
        // writeTypeAttributes writes no parameters attribute, unlike writeProbeAttributes, which
        // the method type uses.
        writeTypeAttributes(out);
        out.println(decode7(""));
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
            // Wraps the checked exception in an Error so getProbeClass needs no throws clause; the
            // message keeps the failing name.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * XORs character i with mask[i % 5].
     */
    private static String decode7(String _aStr) {
        char[] chars = _aStr.toCharArray();
        for (int i =0, nChars = chars.length; i < nChars; i++)
            chars[i] = (char)(chars[i] ^ XorMask.mask[i % XorMask.mask.length]);
        return new String(chars);
    }

    private static class XorMask {
        static int[] mask = {14,30,64,27,44};
    }
}
