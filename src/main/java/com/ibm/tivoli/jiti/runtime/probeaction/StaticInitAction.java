package com.ibm.tivoli.jiti.runtime.probeaction;

import com.ibm.tivoli.jiti.probe.IProbe;
import com.ibm.tivoli.jiti.probe.IProbeContext;
import com.ibm.tivoli.jiti.probe.IStaticInitializerProbe;
import com.ibm.tivoli.jiti.probe.IStaticInitializerProbeContext;
import com.ibm.tivoli.jiti.runtime.IProbeHandle;

public final class StaticInitAction extends ProbeAction {
  /**
   * Create a <code>StaticInitAction</code> that is dispensed using
   * the supplied <code>IProbeHandle</code>.
   *
   * @param probeHandle     the <code>IProbeHandle</code> used for dispensation.
   */
  public StaticInitAction(final IProbeHandle probeHandle) {
    super(probeHandle);
  }

  protected void postProbe(final IProbe probe, final IProbeContext probeContext) throws Throwable {
    ((IStaticInitializerProbe)probe).post((IStaticInitializerProbeContext)probeContext);
  }
}
