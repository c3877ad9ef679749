package com.ibm.tivoli.jiti.registry.spec.impl;

import com.ibm.tivoli.jiti.registry.spec.IProbeTypeSpec;

import java.io.PrintWriter;

/**
 * Abstract base implementation for {@link com.ibm.tivoli.jiti.registry.spec.IProbeTypeSpec
 * IProbeTypeSpec}.
 */
public abstract class ProbeTypeSpec extends Spec implements IProbeTypeSpec {

    private static final long serialVersionUID = 2746252932531899272L;

    /** The providesParameters attribute name. */
    public static final String ATTR_PROVIDES_PARAMETERS_NAME =
        "providesParameters";

    private final boolean providesParameters;

    /**
     * Constructor.
     *
     * @param id The ID.
     * @param description The description.
     * @param providesParameters The providesParameters flag.
     */
    public ProbeTypeSpec(String id, String description,
                         boolean providesParameters) {
        super(id, description);

        this.providesParameters = providesParameters;
    }

    public boolean providesParameters() {
        return providesParameters;
    }

    /**
     * Write the XML attributes used by probes.
     *
     * @param out The writer.
     */
    protected void writeProbeAttributes(PrintWriter out) {
        super.writeAttributes(out);

        if (!providesParameters())
            out.print(decode3(""));
    }

    /**
     * Write the XML attributes used by probe types.
     *
     * @param out The writer.
     */
    protected void writeTypeAttributes(PrintWriter out) {
        super.writeAttributes(out);
    }

    public abstract boolean isTypeQualified();

    public abstract Class getProbeClass();

    private static String decode3(String _aStr) {
        char[] chars = _aStr.toCharArray();
        for (int i =0, nChars = chars.length; i < nChars; i++)
            chars[i] = (char)(chars[i] ^ XorMask.mask[i % XorMask.mask.length]);
        return new String(chars);
    }

    private static class XorMask {
        static int[] mask = {69,6,38,72,40};
    }
}
