/*
 * Formats trace records and passes each finished string to the abstract writeLogEntry, so
 * subclasses only choose the output medium. The constructor reads four boolean switches from the
 * configuration singleton, each keyed by the concrete class name plus a suffix. These fixed values
 * answer every is...Enabled query, whatever class name is passed in. initialize has to succeed
 * before message can look up keys; until then message logs the raw key and arguments instead.
 * Bundle loading and message formatting run under doPrivileged.
 */
package com.ibm.tivoli.jiti.logging;

import com.ibm.tivoli.jiti.config.IConfig;
import com.ibm.tivoli.jiti.config.ConfigHolder;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public abstract class AbstractLoggingImpl implements ILoggingImpl {
    private static final String COPYRIGHT = "";

    /**
     * This is assigned before the constructor body runs, so the switch lookups can use it.
     */
    protected final IConfig config = ConfigHolder.getSingleton();
    /**
     * Stays null if initialize is never called or fails; message tests for this before any lookup.
     */
    private ResourceBundle resourceBundle = null;

    private final boolean entryExitEnabled;
    private final boolean exceptionEnabled;
    private final boolean textEnabled;
    private final boolean messageEnabled;

    /**
     * getClass gives the concrete subclass name, so each implementation class has its own
     * switches. They are read only once, so later configuration changes do not affect an existing
     * instance.
     */
    public AbstractLoggingImpl() {
        String className = getClass().getName();
        this.entryExitEnabled  = config.getBooleanValue(
            className+decodeString("") );
        this.exceptionEnabled  = config.getBooleanValue(
            className+decodeString("") );
        this.textEnabled = config.getBooleanValue(
            className+decodeString("") );
        this.messageEnabled = config.getBooleanValue(
            className+decodeString("") );
    }

    //-----------------------------------------------------------------------
    // implementation of ILoggingImpl methods
    //-----------------------------------------------------------------------

    public void initialize(final String resourceBundleClassName, 
                           final ClassLoader clientClassLoader) {
        // Both failure kinds are printed and then ignored, which leaves resourceBundle null.
        try {
            resourceBundle = (ResourceBundle)
                AccessController.doPrivileged( new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    // A null loader selects the getBundle overload that uses the caller's loader;
                    // otherwise the client's loader and the default locale are used.
                    if (clientClassLoader == null) {
                        return ResourceBundle.getBundle(resourceBundleClassName);
                    } else {
                        return ResourceBundle.getBundle(resourceBundleClassName,
                                                        Locale.getDefault(),
                                                        clientClassLoader);
                    }
                }
            } );
        } catch (PrivilegedActionException e) {
            e.getException().printStackTrace();
        } catch (MissingResourceException e) {
            e.printStackTrace();
        } 
    }

    /**
     * The className argument is ignored, so one switch covers every class.
     */
    public boolean isEntryExitEnabled(String className) { return entryExitEnabled; }

    public void entry(String className, String methodName, Object[] args) {
        // Only create log if entry is enabled
        if (isEntryExitEnabled(className)) {
            StringBuffer buffer = new StringBuffer();
            buffer.append( decodeString("") );
            buffer.append(className);
            buffer.append('.');
            buffer.append(methodName);
            buffer.append('(');
            // A null or empty argument array produces only the empty parentheses.
            if (args != null && args.length > 0) {
                // n is the index of the last argument, which the loop writes without a trailing
                // separator.
                int n = args.length-1;
                int i = 0;
                // When the factory's controlFlag is set, the first argument and a separator are
                // written before the loop starts.
                if (LoggingClientFactory.controlFlag) {
                    buffer.append(args[i++]);
                    buffer.append( decodeString("") );
                }
                // Every argument before index n is followed by the separator, and the last one is
                // appended alone. Three arguments a, b, c therefore give a, sep, b, sep, c.
                for (;;) {
                    if (i<n) {
                        buffer.append(args[i++]);
                        buffer.append( decodeString("") );
                    } else {
                        buffer.append(args[n]);
                        break;
                    }
                }
            }
            buffer.append(')');
            writeLogEntry(buffer.toString());
        }
    }

    public void exit(String className, String methodName, Object returnValue) {
        // Only create log if entry is enabled
        if (isEntryExitEnabled(className)) {
            StringBuffer buffer = new StringBuffer();
            buffer.append( decodeString("") );
            buffer.append(className);
            buffer.append('.');
            buffer.append(methodName);
            buffer.append( decodeString("") );
            // StringBuffer.append writes the text null when the return value is null.
            buffer.append(returnValue);
            writeLogEntry(buffer.toString());
        }
    }

    public boolean isExceptionEnabled(String className) {
        return exceptionEnabled;
    }

    public void exception(String className, String methodName, 
                          Throwable e) {
        // Only create log if exception is enabled
        if (isExceptionEnabled(className)) {
            // The whole stack trace is printed into a string so that it becomes a single log
            // entry. e must not be null.
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            writeLogEntry(stringWriter.toString());
        }
    }

    public boolean isTextEnabled(String className) {
        return textEnabled;
    }

    public void text(String className, String methodName, String key, 
                     Object[] args) {
        // Only create log if text is enabled
        if (isTextEnabled(className)) {
            StringBuffer buffer = new StringBuffer();
            buffer.append( decodeString("") );
            buffer.append(className);
            buffer.append('.');
            buffer.append(methodName);
            buffer.append( decodeString("") );
            buffer.append(key);
            buffer.append('\'');
            // One decoded string is written before the arguments, then each argument is preceded
            // by the separator: two arguments give lead, sep, a, sep, b.
            if (args != null && args.length>0) {
                buffer.append( decodeString("") );
                int i=0;
                for (;;) {
                    if (i<args.length) {
                        buffer.append( decodeString("") );
                        buffer.append(args[i++]);
                    } else {
                        break;
                    }
                }
            }
            writeLogEntry(buffer.toString());
        }
    }

    public boolean isMessageEnabled(String className) {
        return messageEnabled;
    }

    public void message(String className, String methodName, String key, 
                        final Object[] args) {
        // Only create log if message is enabled
        final boolean controlFlag = LoggingClientFactory.controlFlag;
        if (isMessageEnabled(className)) {
            // Get the message from the resource bundle
            if (resourceBundle != null) {
                try {
                    // getString throws MissingResourceException for an unknown key; the outer
                    // catch receives it.
                    final String message = resourceBundle.getString(key);
                    try {
                        writeLogEntry( (String)
                            AccessController.doPrivileged( new PrivilegedExceptionAction() {
                            public Object run() throws Exception {
                                // MessageFormat fills the {0}, {1} placeholders from args. For
                                // example, the pattern Opened {0} with args ["a.log"] gives Opened
                                // a.log.
                                return MessageFormat.format(message, args);
                            }
                        } ) );
                        // Returning here skips the raw fallback once the formatted entry has been
                        // written.
                        return;
                    } catch (PrivilegedActionException e) {
                        // The wrapped exception is unwrapped so the outer catch treats formatting
                        // failures the same way as lookup failures.
                        throw e.getException();
                    } 
                } catch (Throwable e) {
                    // The failure is reported through exception, so it only appears when the
                    // exception switch is on.
                    exception(getClass().getName(), decodeString(""), e);
                    // With controlFlag clear, the method stops after reporting the failure. With
                    // it set, the raw key and arguments are also logged below.
                    if (!controlFlag) return;
                }
            }

            // Without a resource bundle, the message key and its arguments
            // are logged instead.
            writeLogEntry( decodeString("")+key );
            // Unlike text, which builds one line, each argument here becomes its own log entry,
            // written after a header entry.
            if (args != null && args.length>0) {
                writeLogEntry( decodeString("") );
                int i=0;
                for (;;) {
                    if (i<args.length) {
                        writeLogEntry( decodeString("")+args[i++] );
                    } else {
                        break;
                    }
                }
            }
        }
    }

    public void messageAndException(String className, String methodName, 
                                    String key, Object[] args, Throwable e) {
        // The message is logged first and then the stack trace. Each part is gated by its own
        // switch, so either one can be dropped on its own.
        message(className, methodName, key, args);
        exception(className, methodName, e);
    }

    //-----------------------------------------------------------------------
    // abstract methods
    //-----------------------------------------------------------------------

    /**
     * Writes the log entry to the output media.
     *
     * @param logEntry     the contents of the log entry.
     */
    protected abstract void writeLogEntry(String logEntry);

    /**
     * This repeats the XOR scheme used by the client class with its own five-entry key; index i
     * uses entry i % 5.
     */
    private static String decodeString(String v) {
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
        'p',
        '*',
        '\036',
        'E',
        '&'
    };



}
