package com.ibm.tivoli.jiti.tmtp;

import com.ibm.tivoli.jiti.logging.ILoggingClient;
import com.ibm.tivoli.jiti.logging.LoggingClientFactory;
import com.ibm.tivoli.jiti.probe.IExtendedMethodProbe;
import com.ibm.tivoli.jiti.runtime.misc.ILookup;
import com.ibm.tivoli.jiti.runtime.misc.LookupFactory;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * StaticMethodInfo information for instrumentation of a method.
 */
public class StaticMethodInfo {

    private static final String COPYRIGHT = "";

    public static final String CLASS = (StaticMethodInfo.staticMethodInfoClass == null ? StaticMethodInfo.staticMethodInfoClass = classForName(decryptString(""))
            : StaticMethodInfo.staticMethodInfoClass).getName();

    private String methodName;
    private String descriptor;
    private int accessor;
    private Method probedMethod;
    private Class probedClass;
    private IExtendedMethodProbe[] methodProbes;

    private Object _objMethodProbesMutex;
    private ClassLoader _objUseClassLoaderOf;
    private Class[] _arrParameters = null;

    private static final Object _objStaticMethodInfoListMutex = new Object();
    private static ArrayList _objStaticMethodInfoList = new ArrayList();

    /**
     * Return the object mutex used to synchronize access to the static list of all StaticMethodInfo objects.
     *
     * @return _objStaticMethodInfoListMutex
     */
    public static Object getStaticMethodInfoListMutex() {
        return _objStaticMethodInfoListMutex;
    }

    private static final ILoggingClient loggingClient = LoggingClientFactory
            .getSingleton();


    /**
     * Constructor for StaticMethodInfo based upon a passed in instance of
     * MethodMetaData.
     *
     * @param methodMetaData
     */
    public StaticMethodInfo(MethodMetaData methodMetaData) {
        this._objMethodProbesMutex = new Object();
        this.methodName = methodMetaData.getMethodName();
        this.descriptor = methodMetaData.getDescriptor();
        this.accessor = methodMetaData.getAccessor();
        this.methodProbes = null;
        this.probedMethod = null;
        this.probedClass = null;
        this._objUseClassLoaderOf = null;
        synchronized (StaticMethodInfo.getStaticMethodInfoListMutex()) {
            StaticMethodInfo._objStaticMethodInfoList.add(this);
        }
    }

    /**
     * @return IExtendedMethodProbe[] the method probes calculated as enabled
     */
    public IExtendedMethodProbe[] getMethodProbes() {
        IExtendedMethodProbe[] localMethodProbes = null;
        synchronized (this._objMethodProbesMutex) {
            localMethodProbes = this.methodProbes;
        }
        return localMethodProbes;
    }

    /*
     * Return a new instance of the supplied probe class as an
     * IExtendedMethodProbe. The probed class and method are not used.
     */
    public static IExtendedMethodProbe getExtendedMethodProbe(Class probeClass,
            Class probedClass, Method probedMethod) throws InstantiationException,
            IllegalAccessException {
        return (IExtendedMethodProbe) probeClass.newInstance();
    }

    /**
     * This method acts on the statically held list of all realized StaticMethodInfo objects.
     * <p>
     * All method probes are recalculated by reinitializing each object in the list.
     *
     */
    public static void invalidate() {
        StaticMethodInfo.loggingClient.entry(StaticMethodInfo.CLASS,
                decryptString(""), null);
        Object infoArray[] = null;
        synchronized (StaticMethodInfo.getStaticMethodInfoListMutex()) {
            infoArray = StaticMethodInfo._objStaticMethodInfoList.toArray();
        }
        for (int i = 0; i < infoArray.length; i++) {
            ((StaticMethodInfo) infoArray[i]).reinitialize();
        }
    }

    /**
     * This method sets the probed class and the ClassLoader used to load the probe classes,
     * then reinitializes this StaticMethodInfo object.
     *
     * @param probedClass The Class that contains the probed method.
     * @param useClassLoaderOf The ClassLoader used to load the probe classes.
     * @return boolean <code>true</code> if at least one method probe initialized successfully.
     */
    protected boolean initialize2(Class probedClass, ClassLoader useClassLoaderOf) {
        StaticMethodInfo.loggingClient.entry(StaticMethodInfo.CLASS,
                decryptString(""), null);
        this.probedClass = probedClass;
        this._objUseClassLoaderOf = useClassLoaderOf;
        boolean resultBool = this.reinitialize();
        StaticMethodInfo.loggingClient.exit(StaticMethodInfo.CLASS,
                decryptString(""), new Boolean(resultBool));
        return resultBool;
    }

    /**
     * This method looks up the probe classes for the method represented by
     * <code>this</code> StaticMethodInfo object and builds one method probe for each of them.
     *
     * @return <code>true</code> If at least one method probe is successfully initialized
     */
    public boolean reinitialize() {
        boolean reinitStatus = false;
        StaticMethodInfo.loggingClient.entry(StaticMethodInfo.CLASS,
                decryptString(""), null);
        String[] implClassNames = Hooks.getProbeClassNames(
                this.probedClass, this.methodName, this.descriptor,
                this.accessor);
        if (null != implClassNames) {
            try {
                ILookup lookup = LookupFactory.getSingleton();
                this._arrParameters = lookup.getClassArray(this.descriptor,
                        this.probedClass.getClassLoader());
                try {
                    this.probedMethod = lookup.getMethod(this.probedClass,
                            this.methodName, this.descriptor);
                }
                catch (Throwable e) {
                    this.probedMethod = null;
                }
                synchronized (this._objMethodProbesMutex) {
                    this.methodProbes = new IExtendedMethodProbe[implClassNames.length];
                    for (int i = 0; i < implClassNames.length; i++) {
                        try {
                            Class implClass = Hooks.loadClassCached(_objUseClassLoaderOf,
                                    implClassNames[i], true);
                            if (null != implClass) {
                                if ((iExtendedMethodProbeClass == null ? iExtendedMethodProbeClass = classForName(decryptString("")) : iExtendedMethodProbeClass)
                                        .isAssignableFrom(implClass)) {
                                    this.methodProbes[i] = StaticMethodInfo
                                            .getExtendedMethodProbe(implClass,
                                                    this.probedClass,
                                                    this.probedMethod);
                                    reinitStatus |= this.methodProbes[i]
                                            .initialize(this.probedClass, this);
                                }
                                else if ((iMethodProbeClass == null ? iMethodProbeClass = classForName(decryptString(""))
                                        : iMethodProbeClass)
                                        .isAssignableFrom(implClass)) {
                                    this.methodProbes[i] = new ScopedProbeAdapter(
                                            implClass);
                                    reinitStatus |= this.methodProbes[i]
                                            .initialize(this.probedClass, this);
                                }
                                else {
                                    throw new Exception(
                                            decryptString(""));
                                }
                            }
                        }
                        catch (Throwable e) {
                            this.methodProbes[i] = null;
                            StaticMethodInfo.loggingClient.exception(
                                    StaticMethodInfo.CLASS,
                                    decryptString(""), e);
                        }
                    }
                }
            }
            catch (Throwable e) {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(decryptString(""));
                stringBuffer.append(decryptString(""));
                stringBuffer.append(this.probedClass.getName());
                stringBuffer.append(decryptString(""));
                stringBuffer.append(this.methodName);
                stringBuffer.append(decryptString(""));
                stringBuffer.append(this.descriptor);
                stringBuffer.append(decryptString(""));
                stringBuffer.append(this.accessor);
                String errorMessage = stringBuffer.toString();
                Exception methodInfoLoadFailureReason = new Exception(
                        errorMessage);
                StaticMethodInfo.loggingClient.exception(StaticMethodInfo.CLASS,
                        decryptString(""), methodInfoLoadFailureReason);
                StaticMethodInfo.loggingClient.exception(StaticMethodInfo.CLASS,
                        decryptString(""), e);
                reinitStatus = false;
            }
        }
        return reinitStatus;
    }

    /**
     * toString
     *
     * @return String
     * @see Object#toString
     */
    public synchronized String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(decryptString(""));
        stringBuffer.append(getMethodName());
        stringBuffer.append(decryptString(""));
        return stringBuffer.toString();
    }

    /**
     * Returns the accessor.
     *
     * @return int
     */
    public int getAccessor() {
        return accessor;
    }

    /**
     * Returns the descriptor.
     *
     * @return String
     */
    public String getDescriptor() {
        return descriptor;
    }

    /**
     * Returns the methodName.
     *
     * @return String
     */
    public String getMethodName() {
        return methodName;
    }

    /**
     * Returns the probedMethod.
     *
     * @return Method
     */
    public Method getProbedMethod() {
        return probedMethod;
    }

    /**
     * @return this StaticMethodInfo parameters _arrParameters
     */
    public Class[] getParameters() {
        return this._arrParameters;
    }

// Loads a class by name, rethrowing a missing class as NoClassDefFoundError
static Class classForName(String name) {
try {
return Class.forName(name);
} catch (ClassNotFoundException e) {
throw new NoClassDefFoundError(e.getMessage());
}
}
static Class staticMethodInfoClass;
static Class iExtendedMethodProbeClass;
static Class iMethodProbeClass;
// XOR-decodes an obfuscated string literal
private static String decryptString(String encryptedString) { char[] chars = encryptedString.toCharArray(); for (int i = 0; i < chars.length; i++) { char c = chars[i]; chars[i] = (char) (c ^ xorConstants[i % xorConstants.length]); } return new String(chars); }
private static final int[] xorConstants = new int[] { 0x44, 0x5c, 0x68, 0x5a, 0x5a };

}
