package com.ibm.tivoli.jiti.registry;

import java.io.Serializable;

/**
 * Combines all registry interfaces.
 */
public interface IRegistryAll
    extends
          IRegistry,
          IRegistryInjection,
          IRegistryInternal,
          IRegistryRuntime,
          Serializable,
          Cloneable
{
}
