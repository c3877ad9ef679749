package com.ibm.tivoli.jiti.registry.spec.builder;

import org.w3c.dom.Element;

/**
 * Base class for all {@link ProbeSpecBuilder}.  Inherits description and id
 * from {@link SpecBuilder}.
 */
public abstract class StateSpecBuilder extends com.ibm.tivoli.jiti.registry.spec.builder.SpecBuilder {


  private final boolean disabled;

  public StateSpecBuilder(Element e) {
    super(e);
    this.disabled = SpecBuilder.getBooleanAttribute(e, decodeString9(""), false);
  }

  public boolean isDisabled() {
    return this.disabled;
  }

  // XORs each character with a key that cycles over five values
  private static String decodeString9(String message) {
    int len;
    char[] chars = message.toCharArray();
    len = chars.length;
    for (int i = 0; i < len; ++i) {
      int j = i;
      int key;
      switch (i % 5) {
        case 0:
          key = 121;
          break;
        case 1:
          key = 124;
          break;
        case 2:
          key = 68;
          break;
        case 3:
          key = 106;
          break;
        default:
          key = 89;
          break;
      }
      chars[j] = (char) (chars[j] ^ key);
    }
    return new String(chars);
  }

}
