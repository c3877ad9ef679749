/*
 * Checks how ProbeCreator.getProbe, given a probe class, a probed object and a probed class,
 * shares probe instances according to the scope marker interface. It also checks which requests
 * are refused and which loader ProbeClassLoaderFactory returns for probe classes.
 */
package com.ibm.tivoli.jiti.runtime.misc;

import com.ibm.tivoli.jiti.probe.IProbe;
import com.ibm.tivoli.jiti.probe.scope.IClassScope;
import com.ibm.tivoli.jiti.probe.scope.IInstanceScope;
import com.ibm.tivoli.jiti.probe.scope.IInvocationScope;
import com.ibm.tivoli.jiti.probe.scope.IPackageScope;
import com.ibm.tivoli.jiti.probe.scope.ISingletonScope;

import junit.framework.TestCase;

public class ProbeCreatorTest extends TestCase {
  public static class Plain implements IProbe { }
  public static class Invocation implements IProbe, IInvocationScope { }
  public static class ClassScoped implements IProbe, IClassScope { }
  public static class PackageScoped implements IProbe, IPackageScope { }
  public static class Singleton implements IProbe, ISingletonScope { }
  public static class Instance implements IProbe, IInstanceScope { }

  /**
   * Each scope keeps one probe per its key; no marker and invocation scope create one per call.
   */
  public void testScopes() throws Exception {
    ProbeCreator creator = new ProbeCreator();
    Object a = new Object();
    Object b = new Object();
    assertNotSame(creator.getProbe(Plain.class, a, Object.class), creator.getProbe(Plain.class, a, Object.class));
    assertNotSame(creator.getProbe(Invocation.class, a, Object.class),
        creator.getProbe(Invocation.class, a, Object.class));
    IProbe perClass = creator.getProbe(ClassScoped.class, a, Object.class);
    // Class scope keys on the probed class alone: another object with Object shares the probe,
    // while String gets a new one.
    assertSame(perClass, creator.getProbe(ClassScoped.class, b, Object.class));
    assertNotSame(perClass, creator.getProbe(ClassScoped.class, a, String.class));
    IProbe perPackage = creator.getProbe(PackageScoped.class, a, Object.class);
    // Package scope keys on the probed class's package: Object and String share java.lang, while
    // ProbeCreator's own package gets another probe.
    assertSame(perPackage, creator.getProbe(PackageScoped.class, b, String.class));
    assertNotSame(perPackage, creator.getProbe(PackageScoped.class, a, ProbeCreator.class));
    IProbe perInstance = creator.getProbe(Instance.class, a, Object.class);
    assertSame(perInstance, creator.getProbe(Instance.class, a, Object.class));
    assertNotSame(perInstance, creator.getProbe(Instance.class, b, Object.class));
    // The singleton scope ignores both the object and the class, so any request returns the same
    // probe.
    assertSame(creator.getProbe(Singleton.class, a, Object.class), creator.getProbe(Singleton.class, b, String.class));
  }

  /**
   * An instance-scoped probe of a static member and a class that is no probe are refused.
   */
  public void testRefusals() throws Exception {
    ProbeCreator creator = new ProbeCreator();
    try {
      // A null object means a static member, which gives instance scope no key; the exception
      // reports the probe class.
      creator.getProbe(Instance.class, null, Object.class);
      fail();
    }
    catch(InstanceScopeException e) {
      assertSame(Instance.class, e.getProbeClass());
    }
    try {
      // Object does not implement IProbe, and the request fails with ClassCastException.
      creator.getProbe(Object.class, null, Object.class);
      fail();
    }
    catch(ClassCastException e) {
    }
  }

  /**
   * Probe classes are loaded by the probed class's loader.
   */
  public void testProbeClassLoader() {
    assertSame(getClass().getClassLoader(), ProbeClassLoaderFactory.getProbeClassLoader(getClass()));
    // String belongs to the bootstrap loader, for which getClassLoader returns null, so no probe
    // loader is given.
    assertNull(ProbeClassLoaderFactory.getProbeClassLoader(String.class));
  }
}
