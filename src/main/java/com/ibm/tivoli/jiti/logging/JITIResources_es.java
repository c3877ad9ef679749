/*
 * A Spanish-locale message bundle. Each message is stored masked; the contents table runs every
 * key and value through decodeString when an instance is built, so lookups see only decoded text.
 * ListResourceBundle later reads that table through getContents. The constants above the table are
 * compile-time names, one per table row.
 */
package com.ibm.tivoli.jiti.logging;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle picks this class by its "_es" suffix when the requested locale is
 * Spanish, and falls back to the base bundle for any key missing here.
 */
public final class JITIResources_es extends ListResourceBundle
{
  private static final String COPYRIGHT = "";
/**
 * Being static final String constants, these values are inlined into every class that reads them,
 * so changing one means recompiling those callers as well.
 */
public static final String ASSIGNABLE_TO_CALLBACK_OPEN_STREAM_FAILED = "";
public static final String CONFIG_OVERRIDE_FAILED = "";

public static final String CONFIG_RESOLVE_FAILED = "";
public static final String CONFIG_SYNTAX_FAILED = "";
public static final String CONFIG_GET_INTEGER_FAILED = "";
public static final String CONSTANT_POOL_UNKNOWN_CONSTANT_POOL_TAG = "";
public static final String DEFINECLASS_HOOK_FAILED = "";
public static final String DEFINECLASS_HOOK_LENGTH_MISMATCH = "";
public static final String HOOKS_INTRUSIVE_PROBE_INJECTOR_CODE_ATTR_NOT_FOUND = "";
public static final String HOOKS_INTRUSIVE_PROBE_INJECTOR_METHOD_TOO_BIG = "";
public static final String HOOKS_INTRUSIVE_PROBE_INJECTOR_NO_INVOKE_SPECIAL = "";
public static final String HOOKS_NON_INTRUSIVE_PROBE_INJECTOR_ATTR_COPY_FAILED = "";
public static final String HOOKS_NON_INTRUSIVE_PROBE_INJECTOR_CODE_ATTR_EXISTS = "";
public static final String HOOKS_NON_INTRUSIVE_PROBE_INJECTOR_RENAME_FAILED = "";
public static final String HOOKS_NON_INTRUSIVE_PROBE_INJECTOR_UNSUPPORTED_METHOD = "";
public static final String HOOKS_PROBE_INJECTOR_CODE_GENERATION_FAILED = "";
public static final String HOOKS_PROBE_INJECTOR_METHOD_NOT_FOUND = "";
public static final String HOOKS_PROBE_INJECTOR_UNSUPPORTED_TYPE_SPEC = "";
public static final String JVMPI_CLASS_LOAD_HOOK_INJECTOR_MANAGER_FAILED = "";
public static final String LOOKUP_CLASS_FAILED = "";
public static final String LOOKUP_CONSTRUCTOR_FAILED = "";
public static final String LOOKUP_FIELD_FAILED = "";
public static final String LOOKUP_METHOD_FAILED = "";
public static final String MANAGE_PROBES_USAGE = "";
public static final String MANAGE_PROBES_INVALID_ARGS = "";
public static final String MANAGE_PROBES_INVALID_ADDXML_ARGS = "";
public static final String MANAGE_PROBES_INVALID_REMOVEXML_ARGS = "";
public static final String MANAGE_PROBES_INVALID_CLEAR_ARGS = "";
public static final String MANAGE_PROBES_FINISHED = "";
public static final String MANAGE_PROBES_INVALID_ACTION = "";
public static final String MANAGE_PROBES_XML_ERROR = "";
public static final String OFFLINE_INJECTOR_USAGE = "";
public static final String OFFLINE_INJECTOR_OPENING = "";
public static final String OFFLINE_INJECTOR_CREATING = "";
public static final String OFFLINE_INJECTOR_ERROR = "";
public static final String OFFLINE_INJECTOR_NOT_FOUND = "";
public static final String PROBE_CLASS_LOADER_BAD_DIRECTORY_URL = "";
public static final String PROBE_CLASS_LOADER_BAD_FILE_URL = "";
public static final String PROBE_CLASS_LOADER_DIRECTORY_NOT_CONFIGURED = "";

public static final String PROBE_CLASS_LOADER_NOT_DIRECTORY = "";
public static final String PROBE_INJECTOR_MANAGER_ERROR = "";
public static final String PROBE_INJECTOR_MANAGER_PROBE_INJECTOR_CLASS_NOT_FOUND = "";
public static final String PROBE_INJECTOR_MANAGER_PROBE_INJECTOR_FAILED = "";

// from probe registry.
public static final String PROBE_REGISTRY_ALREADY_DEFINED = "";
public static final String PROBE_REGISTRY_NOT_DEFINED = "";
public static final String PROBE_REGISTRY_REFERENCED = "";
public static final String PROBE_REGISTRY_EXCEPTION = "";
public static final String PROBE_REGISTRY_LOCKED_EXCEPTION = "";
public static final String PROBE_REGISTRY_NOT_LOCKED_EXCEPTION = "";
public static final String PROBE_REGISTRY_PARAMETER_REQUIREMENT_EXCEPTION = "";
public static final String PROBE_REGISTRY_SER_NOT_FOUND = "";

public static final String PROBE_REGISTRY_INCOMPATIBLE_TYPE_EXCEPTION = "";
public static final String RUNTIME_DRIVER_FAILED = "";
public static final String RUNTIME_PROBE_FAILED = "";

  /**
   * There are 54 rows, the same count as the public constants. Each row is a key/value pair in the
   * shape ListResourceBundle expects. As an instance field, the table is rebuilt and decoded on
   * each construction, not once per class.
   */
  private final String contents[][] = {
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
    { decodeString(""),
    decodeString("") },
  };
  /**
   * ResourceBundle.getBundle needs a public no-argument constructor to instantiate the bundle
   * reflectively. The field initializers, and so every decodeString call, run as part of this
   * constructor.
   */
  public JITIResources_es() { super();
  }
  protected Object[][] getContents()
  {
    // The array itself is returned, not a copy. ListResourceBundle loads it into its own map on
    // first lookup. A later row with a duplicate key replaces an earlier one, and a null key or
    // value there raises NullPointerException.
    return contents;
  }

  // Reverses the XOR masking applied to the stored strings.
  private static String decodeString(String str)
  {
    // toCharArray gives a fresh array, so masking it in place leaves the caller's string
    // untouched.
    char[] chars = str.toCharArray();
    int mask;
    for ( int i = 0, len = chars.length; i < len; i++ ) {
      char c = chars[i];
      // The mask repeats every five characters by index, so the result depends on position as well
      // as value. For example, a char 0x41 at index 5 has 5 % 5 = 0, gets mask 0x4f and becomes
      // 0x0e. The same char at index 7 has 7 % 5 = 2 and is XORed with 0x7f instead.
      switch (i%5) {
        case 0: mask = 0x4f; break;
        case 1: mask = 0x54; break;
        case 2: mask = 0x7f; break;
        case 3: mask = 0x6b; break;
        // Because i is never negative, i % 5 lies in 0 to 4, so this branch handles exactly index
        // remainder 4.
        default: mask = 0x70; break;
      }
      // XOR is its own inverse, so applying the same position-based masks again restores the
      // input. Every mask is below 0x80, so only the low seven bits can change and the cast back
      // to char never loses bits.
      chars[i] = (char)(c ^ mask);
    }

    // A new String is built from the modified array. The result always has the same length as the
    // input.
    return new String(chars);
  }
}
