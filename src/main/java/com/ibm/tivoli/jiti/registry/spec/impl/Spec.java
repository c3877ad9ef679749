/*
 * Base of the spec hierarchy, with a required, immutable id and an optional description.
 * Subclasses' writeXML methods call writeAttributes for these two values. The class also offers
 * static helpers: matches compares a value against a pattern with one '*', and nullIfEmpty makes
 * empty strings count as absent. The shared static bypassFlag is read by matches and by
 * StateSpec.setDisabled.
 */
package com.ibm.tivoli.jiti.registry.spec.impl;

import com.ibm.tivoli.jiti.registry.spec.ISpec;

import java.io.PrintWriter;

/**
 * Base implementation for {@link com.ibm.tivoli.jiti.registry.spec.ISpec ISpec}.
 */
public abstract class Spec implements ISpec {

    private static final long serialVersionUID = 3984866604367232331L;

    public static final String ATTR_ID_NAME = "";

    public static final String ATTR_DESCRIPTION_NAME = "description";

    private final String id;

    private final String description;

    /**
     * Constructor.
     *
     * @param id The ID.
     */
    public Spec(String id, String description) {
        // The id is mandatory; the description may be null, and writeAttributes then omits it.
        if (id == null)
            throw new IllegalArgumentException();

        this.id = id;

        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    protected void writeAttributes(PrintWriter out) {
        // The id is always written; the description follows only when it is non-null.
        out.print(decode("") + getId() + "");

        if (description != null)
            out.print(decode("") + getDescription() + "");
    }

    protected String nullIfEmpty(String value) {
        // Only an empty string becomes null; null and non-empty values are returned as given.
        if ((value != null) && (value.length() == 0))
            return null;
        else
            return value;
    }

    /**
     * Read by matches and StateSpec.setDisabled to steer their control flow; as an int field it
     * starts at zero.
     */
    public static int bypassFlag;

    /**
     * Test if a value matches a pattern.
     *
     * @param _aPattern The pattern.
     * @param _aValue The value.
     *
     * @return true if the value matches the pattern; false otherwise.
     */
    static public boolean matches(String _aPattern, String _aValue) {
        // With the flag at zero, each branch below returns at once: "*" matches any value, "*Impl"
        // tests the suffix, "get*" tests the prefix, and "a*c" needs both the prefix "a" and the
        // suffix "c". Because the leading '*' is checked first, "*x*" tests for the literal suffix
        // "x*".
        int aStatementFlag = bypassFlag;
        boolean isMatch = false;

        // A null value, a null pattern or an empty pattern gives false.
        if ((_aValue != null) && (_aPattern != null)) {
            int patternLen = _aPattern.length();

            if (patternLen > 0) {
                if (_aPattern.charAt(0) == '*') {
                    if (patternLen == 1) {
                        isMatch = true;
                        if (aStatementFlag == 0) return isMatch;
                    }
                    isMatch = _aValue.endsWith(_aPattern.substring(1));
                    if (aStatementFlag == 0) return isMatch;
                }
                if (_aPattern.charAt(patternLen - 1) == '*') {
                    isMatch = _aValue.startsWith(
                        _aPattern.substring(0, patternLen - 1));
                    if (aStatementFlag == 0) return isMatch;
                }

                int starPos = _aPattern.indexOf('*');

                if (starPos == -1) {
                    isMatch = (_aPattern.equals(_aValue));
                    if (aStatementFlag == 0) return isMatch;
                }
                // Prefix and suffix may overlap: for "a*a" and the value "a", startsWith("a") and
                // endsWith("a") are both true.
                isMatch = _aValue.startsWith(
                    _aPattern.substring(0, starPos)) &&
                    _aValue.endsWith(_aPattern.substring(starPos + 1));
            }
        }
        return isMatch;
    }

    /**
     * Test if a value represents a wildcard.
     *
     * @param _aValue The value to test.
     *
     * @return True if the value represents a wildcard; false otherwise.
     */
    static public boolean isWildcard(String _aValue) {
        // null is never a wildcard.
        if (_aValue != null)
            return _aValue.equals("");
        else
            return false;
    }

    /**
     * Write as XML.
     *
     * @param out The writer.
     */
    public abstract void writeXML(PrintWriter out);

    /**
     * XORs character i with mask[i % 5].
     */
    private static String decode(String _aStr) {
        char[] chars = _aStr.toCharArray();
        for (int i =0, nChars = chars.length; i < nChars; i++)
            chars[i] = (char)(chars[i] ^ XorMask.mask[i % XorMask.mask.length]);
        return new String(chars);
    }

    private static class XorMask {
        static int[] mask = {68,62,43,39,3};
    }
}
