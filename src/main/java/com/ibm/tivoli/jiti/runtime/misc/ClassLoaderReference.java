package com.ibm.tivoli.jiti.runtime.misc;

public final class ClassLoaderReference {
  // The <code>ClassLoader</code> reference that is associated with this instance.
  private final ClassLoader classLoader;

  /**
   * Create a <code>ClassLoaderReference</code>.
   *
   * @param classLoader  the <code>ClassLoader</code> to wrap
   */
  public ClassLoaderReference(final ClassLoader classLoader) {
    this.classLoader = classLoader;
  }
  
  /**
   * Return the <code>ClassLoader</code>.
   *
   * @return ClassLoader  the <code>ClassLoader</code>
   */
  public ClassLoader getClassLoader() {
    return classLoader;
  }
}
