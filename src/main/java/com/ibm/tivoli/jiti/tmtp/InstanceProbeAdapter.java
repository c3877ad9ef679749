package com.ibm.tivoli.jiti.tmtp;

import com.ibm.tivoli.jiti.logging.ILoggingClient;
import com.ibm.tivoli.jiti.logging.LoggingClientFactory;
import com.ibm.tivoli.jiti.probe.IExtendedMethodProbe;
import com.ibm.tivoli.jiti.probe.IMethodProbe;
import com.ibm.tivoli.jiti.probe.IMethodProbeContext;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * IExtendedMethodProbe adapter for an IMethodProbe class. Calls to
 * <code>pre(IMethodProbeContext)</code> and
 * <code>post(IMethodProbeContext)</code> are forwarded with an IMethodProbe
 * instance appropriate to the probed object (the "this" argument). Probe instances are
 * held per probed object, compared by identity, through weak references, such that an
 * entry is dropped when its probed object is no longer reachable.
 * The primary difference between this class
 * adapter and ClassProbeAdapter is that probe instances are constructed per probed
 * object, versus only a single instance per class regardless of how many application
 * instantiations occur. In the case of this class adapter, one IMethodProbe instance per
 * distinct object and probe class is constructed when a probed method is first invoked on it.
 */
public class InstanceProbeAdapter implements IExtendedMethodProbe {

    private static final String COPYRIGHT = "";

    public static final String CLASS = (InstanceProbeAdapter.instanceProbeAdapterClass == null ? InstanceProbeAdapter.instanceProbeAdapterClass = classForName(decryptString(""))
            : InstanceProbeAdapter.instanceProbeAdapterClass).getName();

    private static final Map _objProbeMap = new HashMap();

    private static final ReferenceQueue _objQueue = new ReferenceQueue();

    private Class _clsProbeClass = null;

    private static final ILoggingClient loggingClient = LoggingClientFactory.getSingleton();

    /*
     * Obtain the IMethodProbe instance of the specified probe class for the supplied instance.
     * Returns a previously constructed instance if present, otherwise constructs a new instance and returns it.
     */
    public static synchronized IMethodProbe getInstanceProbe(Object instance, Class probeClass) {
        for (Object cleared; null != (cleared = _objQueue.poll());)
            _objProbeMap.remove(cleared);
        Object probe = _objProbeMap.get(new InstanceKey(instance, probeClass, null));
        if (null == probe) {
            try {
                probe = probeClass.newInstance();
                _objProbeMap.put(new InstanceKey(instance, probeClass, _objQueue), probe);
            }
            catch (Exception e) {
                loggingClient.exception(InstanceProbeAdapter.CLASS, decryptString(""), e);
            }
        }
        return (IMethodProbe) probe;
    }

    public InstanceProbeAdapter(Class probeClass) {
        this._clsProbeClass = probeClass;
    }

    /*
     * Nothing to set up; probe instances are obtained per probed object in pre.
     *
     * @see com.ibm.tivoli.jiti.probe.IExtendedMethodProbe#initialize(java.lang.Class, com.ibm.tivoli.jiti.tmtp.StaticMethodInfo)
     */
    public boolean initialize(Class clazz, StaticMethodInfo staticMethodInfo) {
        return true;
    }

    /*
     * Always enabled.
     *
     * @see com.ibm.tivoli.jiti.probe.IExtendedMethodProbe#enabled(com.ibm.tivoli.jiti.tmtp.ThreadData)
     */
    public boolean enabled(ThreadData perThreadData) {
        return true;
    }

    /*
     * Pass the context and the probe instance of the probed object to ProbeState, if there is a probed object.
     *
     * @see com.ibm.tivoli.jiti.probe.IExtendedMethodProbe#pre(com.ibm.tivoli.jiti.probe.IMethodProbeContext)
     */
    public void pre(IMethodProbeContext preMethodProbeContext) {
        Object instance = preMethodProbeContext.getInvokedMemberContext().getProbedObject();
        if (null != instance) {
            ProbeState.pre(preMethodProbeContext, InstanceProbeAdapter.getInstanceProbe(instance, this._clsProbeClass));
        }
    }

    /*
     * Pass the context to ProbeState, if there is a probed object.
     *
     * @see com.ibm.tivoli.jiti.probe.IExtendedMethodProbe#post(com.ibm.tivoli.jiti.probe.IMethodProbeContext)
     */
    public void post(IMethodProbeContext postMethodProbeContext) {
        if (null != postMethodProbeContext.getInvokedMemberContext().getProbedObject())
            ProbeState.post(postMethodProbeContext);
    }

    /*
     * Pass the context to ProbeState, if there is a probed object.
     *
     * @see com.ibm.tivoli.jiti.probe.IExtendedMethodProbe#postThrown(com.ibm.tivoli.jiti.probe.IMethodProbeContext)
     */
    public void postThrown(IMethodProbeContext postMethodProbeContext) {
        if (null != postMethodProbeContext.getInvokedMemberContext().getProbedObject())
            ProbeState.postThrown(postMethodProbeContext);
    }

    /*
     * Weak key of a probed object and a probe class: equal only to a key of the same
     * object (not of an equal one) and the same probe class.
     */
    private static final class InstanceKey extends WeakReference {
        private final Class probeClass;

        private final int hash;

        InstanceKey(Object instance, Class probeClass, ReferenceQueue queue) {
            super(instance, queue);
            this.probeClass = probeClass;
            this.hash = System.identityHashCode(instance) ^ probeClass.hashCode();
        }

        public int hashCode() {
            return hash;
        }

        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (!(o instanceof InstanceKey))
                return false;
            InstanceKey key = (InstanceKey) o;
            return probeClass == key.probeClass && null != get() && get() == key.get();
        }
    }

// Loads a class by name, rethrowing a missing class as NoClassDefFoundError
static Class classForName(String name) {
try {
return Class.forName(name);
} catch (ClassNotFoundException e) {
throw new NoClassDefFoundError(e.getMessage());
}
}
static Class instanceProbeAdapterClass;
// XOR-decodes an obfuscated string literal
private static String decryptString(String encryptedString) { char[] chars = encryptedString.toCharArray(); for (int i = 0; i < chars.length; i++) { char c = chars[i]; chars[i] = (char) (c ^ xorConstants[i % xorConstants.length]); } return new String(chars); }
private static final int[] xorConstants = new int[] { 0x34, 0x08, 0x2e, 0x72, 0x5e };

}
