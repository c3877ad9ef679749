package com.ibm.tivoli.jiti.runtime.probeaction;

import com.ibm.tivoli.jiti.probe.IMethodProbe;
import com.ibm.tivoli.jiti.probe.IMethodProbeContext;
import com.ibm.tivoli.jiti.probe.IProbe;
import com.ibm.tivoli.jiti.probe.IProbeContext;
import com.ibm.tivoli.jiti.runtime.IProbeHandle;
import com.ibm.tivoli.jiti.runtime.probecontext.MethodProbeContext;

public final class MethodResultAction extends ProbeAction {
  private final Object probedResult;

  /**
   * Create an <code>MethodResultAction</code> that is
   * dispensed using the supplied <code>IProbeHandle</code>
   * and representing the supplied result.
   *
   * @param probeHandle   the <code>IProbeHandle</code> used for dispensation
   * @param probedResult  the result of the probed method
   */
  public MethodResultAction(final IProbeHandle probeHandle, final Object probedResult) {
    super(probeHandle);
    this.probedResult = probedResult;
  }

  /**
   * Return the result of the probed method.
   *
   * @return Object      the result of the probed method
   */
  public Object getProbedResult() {
    return probedResult;
  }

  protected void postProbe(final IProbe probe, final IProbeContext probeContext)
  throws Throwable {
    ((MethodProbeContext)probeContext).setProbedResult(getProbedResult());
    ((IMethodProbe)probe).post((IMethodProbeContext)probeContext);
  }
}
