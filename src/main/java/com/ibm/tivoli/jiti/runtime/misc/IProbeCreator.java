package com.ibm.tivoli.jiti.runtime.misc;

import com.ibm.tivoli.jiti.probe.IProbe;

public interface IProbeCreator {

  /**
   * Create the <code>IProbe</code> backed by <i>probeClass</i>
   * and configured with <i>probedObject</i> using <i>probedClass</i>
   * for instance scope verification.
   *
   * @param probeClass    the <code>Class</code> with an implementation
   *                      of the <code>IProbe</code> interface.
   * @param probedObject  an instance of the probed <code>Class</code>.
   * @param probedClass   the probed <code>Class</code>.
   * @return IProbe       a <code>IProbe</code> <code>Instance</code>.
   */
  IProbe getProbe(
    Class probeClass,
    Object probedObject,
    Class probedClass)
    throws IllegalAccessException, InstantiationException, InstanceScopeException,
    ClassCastException;
}
