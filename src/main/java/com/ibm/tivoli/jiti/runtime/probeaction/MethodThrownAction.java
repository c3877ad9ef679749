package com.ibm.tivoli.jiti.runtime.probeaction;

import com.ibm.tivoli.jiti.probe.IMethodProbe;
import com.ibm.tivoli.jiti.probe.IMethodProbeContext;
import com.ibm.tivoli.jiti.probe.IProbe;
import com.ibm.tivoli.jiti.probe.IProbeContext;
import com.ibm.tivoli.jiti.runtime.IProbeHandle;
import com.ibm.tivoli.jiti.runtime.probecontext.MethodProbeContext;

public final class MethodThrownAction extends ProbeAction {
  private final Throwable throwable;

  /**
   * Create an <code>MethodThrownAction</code> that is
   * dispensed using the supplied <code>IProbeHandle</code>
   * and representing the supplied <code>Throwable</code>.
   *
   * @param probeHandle the <code>IProbeHandle</code> used for dispensation
   * @param throwable   the <code>Throwable</code> thrown by the probed method.
   */
  public MethodThrownAction(final IProbeHandle probeHandle, final Throwable throwable) {
    super(probeHandle);
    this.throwable = throwable;
  }

  /**
   * Return the <code>Throwable</code> thrown by the probed method.
   *
   * @return Throwable   the <code>Throwable</code> thrown by the probed method.
   */
  public Throwable getThrowable() {
    return throwable;
  }

  protected void postProbe(final IProbe probe, final IProbeContext probeContext)
      throws Throwable {
    ((MethodProbeContext)probeContext).setProbedThrowable(getThrowable());
    ((IMethodProbe)probe).postThrown((IMethodProbeContext)probeContext);
  }
}
