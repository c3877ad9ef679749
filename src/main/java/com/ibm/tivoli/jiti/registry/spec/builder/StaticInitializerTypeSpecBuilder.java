/*
 * Registers a static initializer type by id and description alone; the base class's parameter flag
 * is not passed, and removal uses the inherited undefine.
 */
package com.ibm.tivoli.jiti.registry.spec.builder;

import com.ibm.tivoli.jiti.registry.AlreadyExistsException;
import com.ibm.tivoli.jiti.registry.IRegistry;

import org.w3c.dom.Element;

public class StaticInitializerTypeSpecBuilder extends ProbeTypeSpecBuilder {
  public StaticInitializerTypeSpecBuilder(Element type) {
    super(type);
  }

  public void define(IRegistry registry) throws AlreadyExistsException {
    registry.defineStaticInitializerType(this.getId(), this.getDescription());
  }
}
