/*
 * Shared base for probe type builders. It adds to the inherited id and description one boolean
 * read from the element, which is false when the attribute is absent. It also supplies undefine,
 * which removes the type by id, while each subclass's define does the registering.
 */
package com.ibm.tivoli.jiti.registry.spec.builder;

import com.ibm.tivoli.jiti.registry.IRegistry;
import com.ibm.tivoli.jiti.registry.NotFoundException;

import org.w3c.dom.Element;

/**
 * Base class for all probe type spec builders.
 */
public abstract class ProbeTypeSpecBuilder extends SpecBuilder {
  /**
   * @label inherits description & id from SpecBuilder
   */

  private final boolean providesParameters;

  public ProbeTypeSpecBuilder(Element type) {
    super(type);
    this.providesParameters = SpecBuilder.getBooleanAttribute(type,
                                                              decodeString10(""),
                                                              false);
  }

  public boolean providesParameters() {
    return this.providesParameters;
  }

  public void undefine(IRegistry registry) throws NotFoundException {
    // With no id the registry call is skipped entirely instead of being handed null.
    if (this.getId() != null) {
      registry.undefineType(this.getId());
    }
  }

  // XORs each character with a key that cycles over five values
  private static String decodeString10(String message) {
    int len;
    char[] chars = message.toCharArray();
    len = chars.length;
    for (int i = 0; i < len; ++i) {
      int j = i;
      int key;
      // The key depends only on the character's position: index 7 gives 7 % 5 = 2 and key 36, and
      // applying the method twice restores the input.
      switch (i % 5) {
        case 0:
          key = 74;
          break;
        case 1:
          key = 22;
          break;
        case 2:
          key = 36;
          break;
        case 3:
          key = 34;
          break;
        default:
          key = 88;
          break;
      }
      chars[j] = (char) (chars[j] ^ key);
    }
    return new String(chars);
  }

}
