package com.ibm.tivoli.jiti.tmtp;

/**
 * Per-thread probe state: whether a probe is currently active on the thread,
 * plus optional supplemental data.
 */
public class ThreadData {

    private boolean _bActiveProbeExists = false;

    private Object _objSupplementalData = null;

    /**
     * Record activation of the probe.
     * @return <code>true</code> If this is the first activation of the
     *         probe on this thread <code>false</code> if a probe is
     *         already active on the thread.
     */
    public boolean activateProbe() {
        boolean noRecursiveInvocation = !_bActiveProbeExists;
        if (noRecursiveInvocation) {
            _bActiveProbeExists = true;
        }
        return noRecursiveInvocation;
    }

    /**
     * Deactivate the probe.
     * Record of the return from the probe
     * @return <code>true</code> if the probe was active <code>false</code>
     * if this is an error condition.
     */
    public boolean deactivateProbe() {
        boolean probeActive = _bActiveProbeExists;
        _bActiveProbeExists = false;
        return probeActive;
    }

    /**
     * Check to see if the thread is running the probe
     * @return <code>true</code> The thread is running the probe
     * <code>false</code> The thread is not running the probe.
     */
    public boolean probeIsActive() {
        return _bActiveProbeExists;
    }

    /**
     * Place supplemental information into this object.
     * @param supplementalData object to persist
     */
    public void setSupplementalData(Object supplementalData) {
        _objSupplementalData = supplementalData;
    }

    /**
     * Retrieve persisted information from this object
     * @return the object previously set by setSupplementalData
     */
    public Object getSupplementalData() {
        return _objSupplementalData;
    }
}
