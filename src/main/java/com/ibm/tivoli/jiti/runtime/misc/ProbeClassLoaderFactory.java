/*
 * Uses the defining loader of the probed class as the loader for its probe classes, so probes
 * resolve against the same classes as the code they watch. A null result means the bootstrap
 * loader.
 */
package com.ibm.tivoli.jiti.runtime.misc;

/**
 * Chooses the class loader of probe classes.
 */
public final class ProbeClassLoaderFactory {

  /**
   * ProbeClassLoaderFactory is not designed to be instantiated or sub-classed.
   */
  private ProbeClassLoaderFactory() {
    super();
  }

  /**
   * Return the <code>ClassLoader</code> that loads the probe classes
   * of the supplied probed <code>Class</code>: the probed class's own loader.
   *
   * @param probedClass  the probed <code>Class</code>
   * @return ClassLoader the loader of the probe classes; null for the bootstrap loader
   */
  public static ClassLoader getProbeClassLoader(final Class probedClass) {
    return probedClass.getClassLoader();
  }
}
