/*
 * Turns a probe element of an XML spec into a registry probe. The constructor reads its attributes
 * once into final fields, after the base classes have read id, description and the disabled flag.
 * Then define registers the probe and applies the disabled flag, and undefine removes it again.
 * Both steps do nothing when the element had no id.
 */
package com.ibm.tivoli.jiti.registry.spec.builder;

import com.ibm.tivoli.jiti.registry.AlreadyExistsException;
import com.ibm.tivoli.jiti.registry.IRegistry;
import com.ibm.tivoli.jiti.registry.NotFoundException;

import org.w3c.dom.Element;

public class ProbeSpecBuilder extends StateSpecBuilder {
  private final String probeClassName;
  private final String useClassLoaderOf;
  private final boolean requiresParameters;

  public ProbeSpecBuilder(Element probeSpecElement) {
    super(probeSpecElement);
    // Read with plain getAttribute rather than getAttributeOrNull, so a missing attribute does not
    // yield null here, unlike the next field.
    this.probeClassName = probeSpecElement.getAttribute(decodeString11(""));
    this.useClassLoaderOf = SpecBuilder.getAttributeOrNull(probeSpecElement, decodeString11(""));
    // An absent attribute means false, and a present value counts as true only if it is "true" in
    // any letter case.
    this.requiresParameters = SpecBuilder.getBooleanAttribute(probeSpecElement, decodeString11(""), false);
  }

  public String getProbeClassName() {
    return this.probeClassName;
  }

  public String getUseClassLoaderOf() {
    return this.useClassLoaderOf;
  }

  public boolean requiresParameters() {
    return this.requiresParameters;
  }

  public void define(IRegistry registry) throws AlreadyExistsException {
    if (this.getId() != null) {
      // The disabled state is applied to the object that defineProbe returns, so it takes effect
      // only after the probe is registered.
      registry.defineProbe(this.getId(),
                           this.getDescription(),
                           this.getProbeClassName(),
                           this.getUseClassLoaderOf(),
                           this.requiresParameters()).setDisabled(this.isDisabled());
    }
  }

  public void undefine(IRegistry registry) throws NotFoundException {
    if (this.getId() != null) {
      registry.undefineProbe(this.getId());
    }
  }

  // XORs each character with a key that cycles over five values
  private static String decodeString11(String message) {
    int len;
    char[] chars = message.toCharArray();
    len = chars.length;
    for (int i = 0; i < len; ++i) {
      int j = i;
      int key;
      switch (i % 5) {
        case 0:
          key = 100;
          break;
        case 1:
          key = 115;
          break;
        case 2:
          key = 24;
          break;
        case 3:
          key = 72;
          break;
        default:
          key = 6;
          break;
      }
      chars[j] = (char) (chars[j] ^ key);
    }
    return new String(chars);
  }

}
