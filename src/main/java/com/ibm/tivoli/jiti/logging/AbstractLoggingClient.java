/*
 * Forwards every logging call to an ILoggingImpl that is created once per client, so a subclass
 * only has to supply a resource bundle class name. The constructor gets the subclass's class
 * loader under privilege. It then asks the configuration singleton for a new instance of an
 * implementation class, which is resolved on first use and cached in loggingImplClass, and
 * initializes that instance with the bundle name and the loader. Each ILoggingClient method reads
 * the implementation through getLoggingImpl and forwards the call. When creation failed and the
 * implementation is null, the method does nothing or reports the category as disabled.
 */
package com.ibm.tivoli.jiti.logging;

import com.ibm.tivoli.jiti.config.ConfigHolder;

import java.security.AccessController;
import java.security.PrivilegedAction;

public abstract class AbstractLoggingClient implements ILoggingClient {
    private static final String COPYRIGHT
        = "\n\nLicensed Materials - Property of Example Corp\nPackage: com.ibm.tivoli.jiti\n(C) Copyright Example Corp. 2002. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\nThis source code is part of Sample Tracing Toolkit.";

    /**
     * Set once in the constructor and left null when createLoggingImpl fails; every delegating
     * method checks for that null.
     */
    private final ILoggingImpl impl;

    // Cached class of the logging implementation interface
    static Class loggingImplClass;

    /**
     * createLoggingImpl must run before initializeLoggingImpl, because initialization reads the
     * field through getLoggingImpl. Both methods are overridable, so a subclass override runs
     * before the subclass's own field initializers have executed.
     */
    protected AbstractLoggingClient(String resourceBundleClassName) {
        final Class thisClass = getClass();
        // The class loader is fetched inside doPrivileged so the lookup can pass a security
        // manager check on the strength of this code's permissions rather than its callers'.
        ClassLoader loader = (ClassLoader) AccessController.doPrivileged( new PrivilegedAction() {
                public Object run() {
                    return thisClass.getClassLoader();
                }
            } );

        // Create the logging implementation
        impl = createLoggingImpl(loader);
        // With no implementation, initialization is skipped and the client stays a no-op.
        if (impl != null) {
            // Initialize the logging implementation
            initializeLoggingImpl(resourceBundleClassName, loader);
        }
    }

    protected ILoggingImpl getLoggingImpl() {
        return impl;
    }

    protected ILoggingImpl createLoggingImpl(ClassLoader loader) {
        ILoggingImpl impl = null;
        try {
            // The implementation class is resolved only while the static cache is null and reused
            // after that; newInstance receives the subclass loader found in the constructor.
            impl = (ILoggingImpl) ConfigHolder.getSingleton().newInstance(
                (loggingImplClass==null
                  ? (loggingImplClass = classForName(decodeString("")))
                  : loggingImplClass), loader );
        } catch (Throwable t) {
            // Any failure, including the NoClassDefFoundError raised by classForName, is printed
            // to standard error and swallowed, so client construction goes on with a null
            // implementation.
            System.err.println(t);
        }
        return impl;
    }
    
    protected void initializeLoggingImpl(String resourceBundleClassName, 
                                         ClassLoader loader) {
        // This reads the accessor rather than a parameter, so a subclass that overrides
        // getLoggingImpl decides which object gets initialized.
        ILoggingImpl impl = getLoggingImpl();
        if (impl != null) {
            // Initialize the logging implementation
            impl.initialize(resourceBundleClassName, loader);
        }
    }

    //---------------------------------------------------------------
    // ILoggingClient methods
    //---------------------------------------------------------------

    public boolean isEntryExitEnabled(String className) {
        // Every ILoggingClient method below uses this pattern: fetch the implementation and
        // forward when it is present. The is...Enabled queries answer false when it is absent, so
        // callers can skip building log arguments.
        ILoggingClient impl = getLoggingImpl();
        if (impl != null) {
            return impl.isEntryExitEnabled(className);
        } else {
            return false;
        }
    }

    public void entry(String className, String methodName, Object[] args) {
        ILoggingClient impl = getLoggingImpl();
        if (impl != null) impl.entry(className, methodName, args);
    }

    public void exit(String className, String methodName, Object returnValue) {
        ILoggingClient impl = getLoggingImpl();
        if (impl != null) impl.exit(className, methodName, returnValue);
    }

    public boolean isExceptionEnabled(String className) {
        ILoggingClient impl = getLoggingImpl();
        if (impl != null) {
            return impl.isExceptionEnabled(className);
        } else {
            return false;
        }
    }

    public void exception(String className, String methodName, 
                          Throwable e) {
        ILoggingClient impl = getLoggingImpl();
        if (impl != null) impl.exception(className, methodName, e);
    }

    public boolean isTextEnabled(String className) {
        ILoggingClient impl = getLoggingImpl();
        if (impl != null) {
            return impl.isTextEnabled(className);
        } else {
            return false;
        }
    }

    public void text(String className, String methodName, String key, 
                     Object[] args) {
        ILoggingClient impl = getLoggingImpl();
        if (impl != null) impl.text(className, methodName,key,args);
    }

    public boolean isMessageEnabled(String className) {
        ILoggingClient impl = getLoggingImpl();
        if (impl != null) {
            return impl.isMessageEnabled(className);
        } else {
            return false;
        }
    }

    public void message(String className, String methodName, String key, 
                        Object[] args) {
        ILoggingClient impl = getLoggingImpl();
        if (impl != null) impl.message(className, methodName,key,args);
    }

    public void messageAndException(String className, String methodName, 
                                    String key, Object[] args, Throwable e) {
        ILoggingClient impl = getLoggingImpl();
        if (impl != null) {
            impl.messageAndException(className, methodName, key, args, e);
        }
    }

    //---------------------------------------------------------------
    // Implementation methods
    //---------------------------------------------------------------

    static Class classForName(String cn) {
        try {
            // Class.forName uses the loader that defined this class, not the subclass loader
            // passed to newInstance.
            return Class.forName(cn);
        } catch (ClassNotFoundException e) {
            // Turning the checked exception into an Error lets the cached-class expression in
            // createLoggingImpl stay a single expression; that method's catch of Throwable still
            // handles it.
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }

    /**
     * Each character is XORed with the decodeTable entry at its index modulo 5, so the five-entry
     * key repeats: index 7 uses entry 2. Applying the method twice returns the input.
     */
    private static String decodeString(String v) {
        char[] charArray = v.toCharArray();
        // cArr is only an alias of charArray, so the loop changes the array that the returned
        // String is built from.
        char[] cArr = charArray;
        int count = cArr.length;
        int i;
        for (i = 0; i < count; i++) {
            cArr[i] ^= decodeTable[i % 5];
        }

        return new String(charArray);
    }

    private static char decodeTable[] = {
        '5',
        '2',
        'C',
        'p',
        '&'
    };

}
