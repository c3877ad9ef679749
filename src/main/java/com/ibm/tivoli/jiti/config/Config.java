/*
 * Supplies the configuration stream from the properties resource next to this class. When the
 * resource is absent it falls back to an empty stream, so callers get zero bytes rather than null.
 */
package com.ibm.tivoli.jiti.config;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * The configuration read from the properties resource of this package, when
 * one is shipped.
 */
final class Config extends AbstractConfig
{
  protected InputStream openConfigStream()
  {
    InputStream in = Config.class.getResourceAsStream("config.properties");
    return(in != null ? in : new ByteArrayInputStream(new byte[0]));
  }
}
