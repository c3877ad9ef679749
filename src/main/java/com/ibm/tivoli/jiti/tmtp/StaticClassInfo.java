package com.ibm.tivoli.jiti.tmtp;

import com.ibm.tivoli.jiti.logging.ILoggingClient;
import com.ibm.tivoli.jiti.logging.LoggingClientFactory;
import com.ibm.tivoli.jiti.runtime.misc.ProbeClassLoaderFactory;

public class StaticClassInfo {

    private static final String COPYRIGHT = "";

    private static final ILoggingClient loggingClient = LoggingClientFactory
            .getSingleton();

    private static final String CLASS = (StaticClassInfo.staticClassInfoClass == null ? StaticClassInfo.staticClassInfoClass = classForName(decryptString("")) : StaticClassInfo.staticClassInfoClass)
            .getName();

    private String probedClassName;
    private Class probedClass;
    private StaticMethodInfo[] staticMethodInfoArray;
    private ClassLoader probeClassLoader;

    /**
     *
     * Constructor that probes on a class that is derived from metadata supplied
     * on the loadClass request.
     *
     * @param probedClass
     *            the actual class about to be loaded
     * @param data
     *            metadata created for this class
     */
    public StaticClassInfo(Class probedClass, ClassMetaData data) {
        boolean entryExitEnabled = loggingClient
                .isEntryExitEnabled(StaticClassInfo.CLASS);
        if (entryExitEnabled)
            loggingClient
                    .entry(StaticClassInfo.CLASS,
                            decryptString(""),
                            new Object[] { probedClass.getName(), data });
        this.probedClass = probedClass;
        this.probedClassName = data.getClassName();
        this.staticMethodInfoArray = new StaticMethodInfo[data
                .getNumProbedMethods()];
        this.probeClassLoader = ProbeClassLoaderFactory
                .getProbeClassLoader(probedClass);
        for (int i = 0; i < data.getNumProbedMethods(); i++) {
            try {
                MethodMetaData methodMetaData = data.getMethodMetaData(i);
                StaticMethodInfo staticMethodInfo = new StaticMethodInfo(
                        methodMetaData);
                staticMethodInfo.initialize2(probedClass, probeClassLoader);
                this.staticMethodInfoArray[i] = staticMethodInfo;
            }
            catch (Exception e) {
                this.staticMethodInfoArray[i] = null;
            }
        }
        if (entryExitEnabled)
            loggingClient.exit(StaticClassInfo.CLASS,
                    decryptString(""), this);
    }

    /**
     *
     * Gets the StaticMethodInfo for the specified method index.
     *
     * @param probedMethodIndex
     *            index into the method table
     *
     * @return the StaticMethodInfo for the specified method index
     */
    public synchronized StaticMethodInfo getStaticMethodInfo(
            int probedMethodIndex) {
        return this.staticMethodInfoArray[probedMethodIndex];
    }

    /**
     * Returns the probedClassName property.
     *
     * @return String
     */
    public synchronized String getProbedClassName() {
        return probedClassName;
    }

    /**
     * Returns the probedClass property.
     *
     * @return Class
     */
    public synchronized Class getProbedClass() {
        return probedClass;
    }

    /**
     * toString
     *
     * @return String
     */
    public synchronized String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(decryptString(""))
                .append(this.getProbedClassName());
        stringBuffer.append(decryptString(""));
        for (int i = 0; i < this.staticMethodInfoArray.length; i++) {
            stringBuffer.append("\n")
                    .append(decryptString(""));
            if (null != this.staticMethodInfoArray[i]) {
                stringBuffer
                        .append(this.staticMethodInfoArray[i].toString());
            }
            else {
                stringBuffer.append(decryptString(""));
            }
        }
        stringBuffer.append("\n").append(decryptString(""));
        return stringBuffer.toString();
    }

    /**
     *
     * @return ClassLoader to use for probing
     */
    public synchronized ClassLoader getProbeClassLoader() {
        return probeClassLoader;
    }

// Loads a class by name, rethrowing a missing class as NoClassDefFoundError
static Class classForName(String name) {
try {
return Class.forName(name);
} catch (ClassNotFoundException e1) {
throw new NoClassDefFoundError(e1.getMessage());
}
}
static Class staticClassInfoClass;
// XOR-decodes an obfuscated string literal
private static String decryptString(String encryptedString) { char[] chars = encryptedString.toCharArray(); for (int i = 0; i < chars.length; i++) { char c = chars[i]; chars[i] = (char) (c ^ xorConstants[i % xorConstants.length]); } return new String(chars); }
private static final int[] xorConstants = new int[] { 0x7c, 0x74, 0x67, 0x57, 0x19 };
}
