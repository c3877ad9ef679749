package com.ibm.tivoli.jiti.runtime.misc;

public final class InstanceScopeException extends Exception {

  // The <code>Class</code> that implements the <code>IProbe</code> interface.
  private final Class probeClass;
  // The <code>Class</code> that is probed.
  private final Class probedClass;

  /**
   * Create an <code>InstanceScopeException</code>.
   *
   * @param probeClass  the <code>Class</code> that implements the <code>IProbe</code> interface.
   * @param probedClass the <code>Class</code> that is probed.
   */
  public InstanceScopeException(final Class probeClass, final Class probedClass) {
    super(probeClass.getName());
    this.probeClass = probeClass;
    this.probedClass = probedClass;
  }

  /**
   * Get the <code>Class</code> that implements the <code>IProbe</code> interface.
   *
   * @return     the <code>Class</code> that implements the <code>IProbe</code> interface.
   */
  public Class getProbeClass() {
    return probeClass;
  }

  /**
   * Get the <code>Class</code> that is probed.
   *
   * @return     the <code>Class</code> that is probed
   */
  public Class getProbedClass() {
    return probedClass;
  }
}
