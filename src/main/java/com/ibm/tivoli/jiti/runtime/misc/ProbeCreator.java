/*
 * Creates probes by reflection and reuses them according to the scope marker interface the probe
 * class implements. Each reusable scope has its own two-level map: the outer key first, then the
 * probe class. One helper fills these maps lazily while holding the lock of the outer map. All
 * maps hold their keys weakly. Probed objects are matched by equals and hashCode, so two equal
 * objects share one instance-scoped probe.
 */
package com.ibm.tivoli.jiti.runtime.misc;

import com.ibm.tivoli.jiti.probe.IProbe;
import com.ibm.tivoli.jiti.probe.scope.IClassScope;
import com.ibm.tivoli.jiti.probe.scope.IInstanceScope;
import com.ibm.tivoli.jiti.probe.scope.IInvocationScope;
import com.ibm.tivoli.jiti.probe.scope.IPackageScope;
import com.ibm.tivoli.jiti.probe.scope.ISingletonScope;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Creates probes and keeps them by the scope their class declares.
 */
public final class ProbeCreator implements IProbeCreator {
  // Probes of class scope: probed Class to (probe Class to probe).
  private final Map classProbes = new WeakHashMap();
  // Probes of package scope: Package of the probed class to (probe Class to probe).
  private final Map packageProbes = new WeakHashMap();
  // Probes of instance scope: probed object to (probe Class to probe).
  private final Map instanceProbes = new WeakHashMap();
  // Probes of singleton scope: probe Class to (probe Class to probe).
  private final Map singletonProbes = new WeakHashMap();

  /**
   * Create the <code>IProbe</code> backed by <i>probeClass</i>, kept by the scope
   * marker <i>probeClass</i> implements: one per call (invocation scope or no marker),
   * per probed class, per package of the probed class, per probed object (instance
   * scope) or one in all (singleton scope).
   *
   * @param probeClass    the <code>Class</code> with an implementation
   *                      of the <code>IProbe</code> interface.
   * @param probedObject  an instance of the probed <code>Class</code>, null for a static member.
   * @param probedClass   the probed <code>Class</code>.
   * @return IProbe       a <code>IProbe</code> <code>Instance</code>.
   * @throws InstanceScopeException  when <i>probeClass</i> has instance scope and
   *                                 <i>probedObject</i> is null.
   * @throws ClassCastException      when <i>probeClass</i> is no <code>IProbe</code>.
   */
  public IProbe getProbe(final Class probeClass, final Object probedObject, final Class probedClass)
    throws IllegalAccessException, InstantiationException, InstanceScopeException,
    ClassCastException {
    // The markers are tested in this order: invocation, class, instance, package, singleton. The
    // first match wins, so a class that implements both IClassScope and ISingletonScope is cached
    // per probed class.
    if(IInvocationScope.class.isAssignableFrom(probeClass)) {
      return (IProbe)probeClass.newInstance();
    }
    if(IClassScope.class.isAssignableFrom(probeClass)) {
      return getProbe(classProbes, probedClass, probeClass);
    }
    if(IInstanceScope.class.isAssignableFrom(probeClass)) {
      if(probedObject == null) {
        // Thrown before any map is touched, for example when the hooked member is static but the
        // probe asks for instance scope.
        throw new InstanceScopeException(probeClass, probedClass);
      }
      return getProbe(instanceProbes, probedObject, probeClass);
    }
    if(IPackageScope.class.isAssignableFrom(probeClass)) {
      // Class.getPackage can return null, and WeakHashMap accepts a null key, so all such probed
      // classes then share one set of probes.
      return getProbe(packageProbes, probedClass.getPackage(), probeClass);
    }
    if(ISingletonScope.class.isAssignableFrom(probeClass)) {
      // The probe class serves as both the outer and the inner key, so each outer entry holds
      // exactly one probe.
      return getProbe(singletonProbes, probeClass, probeClass);
    }
    // A probe class with no marker gets a fresh probe on every call, the same as invocation scope.
    return (IProbe)probeClass.newInstance();
  }

  // Return the probe of probeClass kept in scopeProbes under key, creating it once.
  private static IProbe getProbe(final Map scopeProbes, final Object key, final Class probeClass)
    throws IllegalAccessException, InstantiationException {
    // Holding the outer map's lock makes lookup and creation one step, so two threads never create
    // two probes for the same key and class.
    synchronized(scopeProbes) {
      Map probes = (Map)scopeProbes.get(key);
      if(probes == null) {
        probes = new WeakHashMap();
        scopeProbes.put(key, probes);
      }
      IProbe probe = (IProbe)probes.get(probeClass);
      if(probe == null) {
        // If newInstance throws, nothing is stored, and the next call for this key tries again.
        probe = (IProbe)probeClass.newInstance();
        probes.put(probeClass, probe);
      }
      return probe;
    }
  }
}
