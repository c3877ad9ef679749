package com.ibm.tivoli.jiti.runtime.probeaction;

import com.ibm.tivoli.jiti.probe.IProbe;
import com.ibm.tivoli.jiti.probe.IProbeContext;
import com.ibm.tivoli.jiti.probe.IStaticInitializerProbe;
import com.ibm.tivoli.jiti.probe.IStaticInitializerProbeContext;
import com.ibm.tivoli.jiti.runtime.IProbeHandle;
import com.ibm.tivoli.jiti.runtime.probecontext.StaticInitializerProbeContext;

public final class StaticInitThrownAction extends ProbeAction {
  private final Throwable throwable;

  /**
   * Create a <code>StaticInitThrownAction</code> that is dispensed using
   * the supplied <code>IProbeHandle</code> and representing the supplied
   * <code>Throwable</code>.
   *
   * @param probeHandle the <code>IProbeHandle</code> used for dispensation.
   * @param throwable   the <code>Throwable</code> thrown by the static
   *                    initializer.
   */
  public StaticInitThrownAction(final IProbeHandle probeHandle, final Throwable throwable) {
    super(probeHandle);
    this.throwable = throwable;
  }
  
  /**
   * Return the <code>Throwable</code> thrown by the static initializer.
   *
   * @return Throwable   the <code>Throwable</code> thrown by the static initializer.
   */
  public Throwable getThrowable() {
    return throwable;
  }

  protected void postProbe(final IProbe probe, final IProbeContext probeContext)
      throws Throwable {
    ((StaticInitializerProbeContext)probeContext).setProbedThrowable(getThrowable());
    ((IStaticInitializerProbe)probe).postThrown((IStaticInitializerProbeContext)probeContext);
  }
}
