/*
 * Holds one concrete probe: an id, a description, the probe class name, an optional name whose
 * class loader should be used, and a requiresParameters flag. Every instance starts enabled,
 * because the constructor passes false as StateSpec's disabled flag. For both names an empty
 * string is stored as null, so getters only ever report "unset" as null. writeXML emits the
 * StateSpec attributes first, then the class name, then useClassLoaderOf when set, and adds one
 * extra attribute only when requiresParameters is false.
 */
package com.ibm.tivoli.jiti.registry.spec.impl;

import com.ibm.tivoli.jiti.registry.spec.IProbeSpec;

import java.io.PrintWriter;

/**
 * An implementation of {@link com.ibm.tivoli.jiti.registry.spec.IProbeSpec IProbeSpec}.
 */
public class ProbeSpec extends StateSpec implements IProbeSpec {

    private static final long serialVersionUID = 3518358628878281148L;

    public static final String ELEMENT_NAME = "probe";

    /** The probe class name. */
    public static final String ATTR_CLASSNAME_NAME = "class";

    /** The useClassLoaderOf attribute name. */
    public static final String ATTR_USECLASSLOADEROF_NAME = "useClassLoaderOf";

    /** The requiresParameters attribute name. */
    public static final String ATTR_REQUIRES_PARAMETERS_NAME =
        "requiresParameters";

    private final String probeClassName;

    private final String useClassLoaderOf;

    private final boolean requiresParameters;

    /**
     * Constructor.
     * @param id The ID.
     * @param description The description.
     * @param probeClassName The probe class name.
     * @param useClassLoaderOf The useClassLoaderOf value.
     * @param requiresParameters The requiresParameters value.
     */
    public ProbeSpec(final String id, final String description,
            final String probeClassName, final String useClassLoaderOf,
            final boolean requiresParameters) {
        // false here is the initial disabled state, so the probe starts enabled until setDisabled
        // is called.
        super(id, description, false);

        // Only null is rejected; an empty name passes this check and nullIfEmpty then turns it
        // into null, so getProbeClassName can still return null.
        if (probeClassName == null)
            throw new IllegalArgumentException();

        this.probeClassName = nullIfEmpty(probeClassName);

        // Optional: null and "" both end up as null.
        this.useClassLoaderOf = nullIfEmpty(useClassLoaderOf);

        this.requiresParameters = requiresParameters;
    }

    public String getProbeClassName() {
        return probeClassName;
    }

    public String getUseClassLoaderOf() {
        return useClassLoaderOf;
    }

    public boolean requiresParameters() {
        return requiresParameters;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(decode5(""));
        buf.append(getId());
        buf.append(',');
        buf.append(getDescription());
        buf.append(',');
        buf.append(probeClassName);
        buf.append(',');
        // StringBuffer.append prints "null" for an unset useClassLoaderOf.
        buf.append(useClassLoaderOf);
        buf.append(',');
        buf.append(requiresParameters);
        buf.append(']');
        return buf.toString();
    }

    public void writeXML(PrintWriter out) {
        out.print(decode5(""));

        // Resolves to StateSpec.writeAttributes: id, description if non-null, and disabled only
        // when it is true.
        super.writeAttributes(out);

        out.print(decode5("") + getProbeClassName() + "");

        // Omitted entirely when unset, so the XML has no empty attribute.
        if (getUseClassLoaderOf() != null)
            out.print(decode5("") + getUseClassLoaderOf() + "");

        if (!requiresParameters())
            out.print(decode5(""));

        out.println(decode5(""));
    }

    /**
     * XORs character i with mask[i % 5]; applying it twice returns the input.
     */
    private static String decode5(String _aStr) {
        char[] chars = _aStr.toCharArray();
        for (int i =0, nChars = chars.length; i < nChars; i++)
            chars[i] = (char)(chars[i] ^ XorMask.mask[i % XorMask.mask.length]);
        return new String(chars);
    }

    private static class XorMask {
        static int[] mask = {124,86,86,64,81};
    }
}
