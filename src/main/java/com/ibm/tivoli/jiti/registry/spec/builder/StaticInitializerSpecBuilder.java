/*
 * Builds a static initializer entry from its element: define hands the id and description straight
 * to the registry, each null if its attribute was absent.
 */
package com.ibm.tivoli.jiti.registry.spec.builder;

import com.ibm.tivoli.jiti.registry.AlreadyExistsException;
import com.ibm.tivoli.jiti.registry.IRegistry;

import org.w3c.dom.Element;

public class StaticInitializerSpecBuilder extends MemberSpecBuilder {
  public StaticInitializerSpecBuilder(Element staticInitializerSpecElement) {
    super(staticInitializerSpecElement);
  }

  public void define(IRegistry registry) throws AlreadyExistsException {
    registry.defineStaticInitializer(this.getId(), this.getDescription());
  }

}
