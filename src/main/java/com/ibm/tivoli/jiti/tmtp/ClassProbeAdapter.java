package com.ibm.tivoli.jiti.tmtp;

import com.ibm.tivoli.jiti.logging.ILoggingClient;
import com.ibm.tivoli.jiti.logging.LoggingClientFactory;
import com.ibm.tivoli.jiti.probe.IExtendedMethodProbe;
import com.ibm.tivoli.jiti.probe.IMethodProbe;
import com.ibm.tivoli.jiti.probe.IMethodProbeContext;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * IExtendedMethodProbe adapter for an {@link IMethodProbe} class. Calls to
 * <code>pre(IMethodProbeContext)</code>,
 * <code>post(IMethodProbeContext)</code> and
 * <code>postThrown(IMethodProbeContext)</code> are forwarded to ProbeState,
 * with a single probe instance per probed class. That instance is reused
 * regardless of how many instances of the probed class the application creates.
 * This is in contrast with InstanceProbeAdapter instances which track individual
 * Object instances. Probe instances are cached in a WeakHashMap keyed by the
 * probed class and then by the probe class, and shared by all class probe adapters.
 */
public class ClassProbeAdapter implements IExtendedMethodProbe {

    private static final String COPYRIGHT = "";

    private static final String CLASS = (ClassProbeAdapter.classProbeAdapterClass == null ? ClassProbeAdapter.classProbeAdapterClass = classForName(decryptString(""))
            : ClassProbeAdapter.classProbeAdapterClass).getName();

    private static final ILoggingClient loggingClient = LoggingClientFactory
            .getSingleton();

    private static WeakHashMap _objWeakHashMap = new WeakHashMap();

    private Class _clsProbeClass = null;

    private IMethodProbe _objMethodProbe = null;

    /*
     * Obtain the IMethodProbe instance of the specified probe class for the supplied probed class.
     * Returns a previously constructed instance if present, otherwise constructs a new instance and returns it.
     */
    public synchronized static IMethodProbe getClassProbe(Class probedClass, Class probeClass) {
        Map probes = (Map) ClassProbeAdapter._objWeakHashMap.get(probedClass);
        if (null == probes) {
            probes = new WeakHashMap();
            ClassProbeAdapter._objWeakHashMap.put(probedClass, probes);
        }
        Object probe = probes.get(probeClass);
        if (null == probe) {
            try {
                probe = probeClass.newInstance();
                probes.put(probeClass, probe);
            }
            catch (Exception e) {
                ClassProbeAdapter.loggingClient.exception(ClassProbeAdapter.CLASS, decryptString(""), e);
            }
        }
        return (IMethodProbe) probe;
    }

    public ClassProbeAdapter(Class probeClass) {
        this._clsProbeClass = probeClass;
        this._objMethodProbe = null;
    }

    /*
     * Complete the setting up of this object by obtaining the method probe instance to be associated with this
     * <code>ClassProbeAdapter</code> instance.
     *
     * @see com.ibm.tivoli.jiti.probe.IExtendedMethodProbe#initialize(java.lang.Class, com.ibm.tivoli.jiti.tmtp.StaticMethodInfo)
     */
    public boolean initialize(Class probedClass, StaticMethodInfo staticMethodInfo) {
        this._objMethodProbe = ClassProbeAdapter.getClassProbe(probedClass, this._clsProbeClass);
        return true;
    }

    /*
     * Enabled only when initialize obtained a method probe instance.
     *
     * @see com.ibm.tivoli.jiti.probe.IExtendedMethodProbe#enabled(com.ibm.tivoli.jiti.tmtp.ThreadData)
     */
    public boolean enabled(ThreadData perThreadData) {
        boolean ret = true;
        if (null == this._objMethodProbe) {
            ret = false;
        }
        return ret;
    }

    /*
     * Pass the context and the associated method probe to ProbeState.
     *
     * @see com.ibm.tivoli.jiti.probe.IExtendedMethodProbe#pre(com.ibm.tivoli.jiti.probe.IMethodProbeContext)
     */
    public void pre(IMethodProbeContext preMethodProbeContext) {
        ProbeState.pre(preMethodProbeContext, this._objMethodProbe);
    }

    /*
     * Pass the context to ProbeState.
     *
     * @see com.ibm.tivoli.jiti.probe.IExtendedMethodProbe#post(com.ibm.tivoli.jiti.probe.IMethodProbeContext)
     */
    public void post(IMethodProbeContext postMethodProbeContext) {
        ProbeState.post(postMethodProbeContext);
    }

    /*
     * Pass the context to ProbeState.
     *
     * @see com.ibm.tivoli.jiti.probe.IExtendedMethodProbe#postThrown(com.ibm.tivoli.jiti.probe.IMethodProbeContext)
     */
    public void postThrown(IMethodProbeContext postMethodProbeContext) {
        ProbeState.postThrown(postMethodProbeContext);
    }

// Loads a class by name, rethrowing a missing class as NoClassDefFoundError
static Class classForName(String name) {
try {
return Class.forName(name);
} catch (ClassNotFoundException e) {
throw new NoClassDefFoundError(e.getMessage());
}
}
static Class classProbeAdapterClass;
// XOR-decodes an obfuscated string literal
private static String decryptString(String encryptedString) { char[] chars = encryptedString.toCharArray(); for (int i = 0; i < chars.length; i++) { char c = chars[i]; chars[i] = (char) (c ^ xorConstants[i % xorConstants.length]); } return new String(chars); }
private static final int[] xorConstants = new int[] { 0x0c, 0x0a, 0x5a, 0x45, 0x27 };
}
