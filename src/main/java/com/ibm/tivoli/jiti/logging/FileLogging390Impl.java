/*
 * Extends the file logger with static helpers that tie the log file to a session identifier.
 * Loading the class stores a start timestamp and an initial identifier of 0 as system properties.
 * addIdToFilename first uses isImplUsed to confirm that the factory singleton's implementation is
 * this class. It then loads a class through the given object's loader, calls a no-argument method
 * on a new instance, stores the returned Long's int value as a system property and calls reopen.
 * reopen switches files only if the configuration now resolves a different file name.
 */
package com.ibm.tivoli.jiti.logging;

import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

/**
 * This class is used for logging to a file.
 * It writes log entries to the specified log file
 * for the specified class name.
 */
public class FileLogging390Impl
  extends FileLoggingImplBase {
    private static final String COPYRIGHT = "";

    /**
     * Read once when the class is initialized, in milliseconds since the epoch.
     */
    private static String timestamp = Long.toString(System.currentTimeMillis());

    static {
        // These properties are set during class initialization, before addIdToFilename can run;
        // the second one starts at 0.
        System.setProperty(decodeString3(""), timestamp);
        System.setProperty(decodeString3(""), Integer.toString(0));
    }

    public static int addIdToFilename(Object jitiEnabledObject) {
        // -1 is returned when this implementation is not active, and it is also stored when the
        // reflective call fails.
        int jitiAddSessionId = -1;
        
        if (!isImplUsed()) {
            return jitiAddSessionId;
        }
        try {
            // Loading through the caller object's class loader finds the class wherever that
            // object can see it; the true argument runs the class's static initialization.
            Class sessionIdClass = Class.forName(
              decodeString3(""),
              true,
              jitiEnabledObject.getClass().getClassLoader()
            );
            // The class needs an accessible no-argument constructor.
            Object sessionIdSource = sessionIdClass.newInstance();
            Method addSessionIdMeth = sessionIdClass.getDeclaredMethod(
              decodeString3(""), null);
            // The method has to return a Long; narrowing it to int wraps values outside int range.
            jitiAddSessionId = ((Long) addSessionIdMeth.invoke(sessionIdSource,
              null)).intValue();
        } catch (Throwable t) {
            // Any reflective failure is printed, and the method goes on with -1.
            t.printStackTrace();
        }

        // The property is written even when the value is -1, so it always holds the result of the
        // last call.
        System.setProperty(decodeString3(""), 
                           Integer.toString(jitiAddSessionId));

        ILoggingClient client =
          LoggingClientFactory.getSingleton();
        // The cast requires the factory singleton to be an AbstractLoggingClient.
        ILoggingImpl impl = 
          ((AbstractLoggingClient) client).getLoggingImpl();
        if (impl instanceof FileLogging390Impl) {
            ((FileLogging390Impl) impl).reopen();
        }

        return jitiAddSessionId;
    }

    public static boolean isImplUsed() {
        ILoggingClient client = LoggingClientFactory.getSingleton();
        ILoggingImpl impl = ((AbstractLoggingClient) client).getLoggingImpl();
        boolean isLogIBMImpl = (impl instanceof FileLogging390Impl);
        if (!isLogIBMImpl) {
            System.out.println( decodeString3("") );
        }
        // When another implementation is active, a notice is printed to standard output and false
        // is returned.
        return isLogIBMImpl;
    }

    public static ClassLoader getSystemClassLoader() throws Throwable {
        try {
            Object systemClassLoaderObj = AccessController.doPrivileged(
              new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    return ClassLoader.getSystemClassLoader();
                }
            });
            return (ClassLoader) systemClassLoaderObj;
        } catch (PrivilegedActionException e) {
            e.printStackTrace();
            // The stack trace is printed first, then the underlying exception is rethrown to the
            // caller.
            throw e.getException();
        }
    }

    /**
     * Same repeating five-entry XOR scheme as the other logging classes, with this class's own
     * table.
     */
    private static String decodeString3(String v) {
        char[] charArray = v.toCharArray();
        char[] cArr = charArray;
        int count = cArr.length;
        int i;
        for (i = 0; i < count; i++) {
            cArr[i] ^= decodeTable[i % 5];
        }

        return new String(charArray);
    }

    private static char decodeTable[] = {
        'I',
        'N',
        '\"',
        'Q',
        ':'
    };

}
