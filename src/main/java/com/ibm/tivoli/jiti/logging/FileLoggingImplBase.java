/*
 * Writes log entries to a file whose name and append flag come from the configuration under the
 * concrete class name, and can switch files when the configured name changes. The constructor
 * stores the resolved name, prints it to standard output and opens the file. If opening fails,
 * entries go to standard output through a writer whose close only flushes. reopen compares the
 * stored name with a freshly resolved one. When the name has changed and the new file opens, it
 * swaps writers and then closes the old one.
 */
package com.ibm.tivoli.jiti.logging;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

/**
 * This class is used for logging to a file.
 * It writes log entries to the specified log file
 * for the specified class name.
 */
public class FileLoggingImplBase
    extends AbstractLoggingImpl {
    private static final String COPYRIGHT = "";

    /**
     * The name of the file being written; reopen compares against it to detect a change.
     */
    private String logFileName;
    private PrintWriter logWriter;
    private StringWriter stringWriter;

    public FileLoggingImplBase() {
        super();
       
        // getResolvedValue is used so the name is resolved by the configuration each time it is
        // read.
        logFileName = config.getResolvedValue(getClass().getName()+decodeString2("")); 
        System.out.println( decodeString2("")+logFileName);
        boolean append = config.getBooleanValue(getClass().getName()+decodeString2("")); 
        openLogFile(logFileName, append);
    }

    /**
     * The file is opened under doPrivileged so the permission check rests on this code rather than
     * on its callers.
     */
    protected void openLogFile(final String file, final boolean append) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream =
                (FileOutputStream)AccessController.doPrivileged(
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            return new FileOutputStream(file, append);
                        }
                    }
                );
        } catch (PrivilegedActionException e) {
            e.getException().printStackTrace();
        } 
        if (fileOutputStream != null) {
            logWriter = new PrintWriter(fileOutputStream, true);
            return;
        }
        // If file unavailable, use System.out to 
        // allow us to write errors or messages to console.  
        // Closing this writer only flushes, so System.out stays open.
        logWriter = new PrintWriter(System.out, true) {
                // Overriding close keeps System.out open when finalize or reopen closes this
                // writer.
                public void close() { flush(); }
            };
    }

    /**
     * Returns true only when a new file was opened. A failed open keeps the old writer and the old
     * name.
     */
    protected boolean reopen() {
        boolean reopened = false;
        final String newLogFileName = 
        config.getResolvedValue(getClass().getName()+decodeString2(""));

        // Check if log file has changed
        if ((logFileName != null) && (!logFileName.equals(newLogFileName))) {
            final boolean append = 
                config.getBooleanValue(getClass().getName()+decodeString2(""));
            // Replace log file with new file.
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream =
                    (FileOutputStream)AccessController.doPrivileged(
                        new PrivilegedExceptionAction() {
                            public Object run() throws Exception {
                                return new FileOutputStream(newLogFileName, append);
                            }
                        }
                    );
            } catch (PrivilegedActionException e) {
                e.getException().printStackTrace();
            } 
            if (fileOutputStream != null) {
                // The new writer takes over the field before the old one is closed.
                PrintWriter oldLogWriter = logWriter;
                logWriter = new PrintWriter(fileOutputStream, true);
                logFileName = newLogFileName;
                reopened = true;
                System.out.println( decodeString2("")+newLogFileName);
                oldLogWriter.close();
                // With controlFlag clear, the method returns at once. Otherwise it continues to
                // the buffer check and returns the same true result.
                if (!LoggingClientFactory.controlFlag) {
                    return reopened;
                }
            }
            if (stringWriter != null){
                logFileName = newLogFileName;
            }
        }
        return reopened;
    }

    protected void writeLogEntry(String logEntry) {
        // Writes to whichever writer is current, which may be the new file after a reopen.
        logWriter.println(logEntry);
    }

    protected void finalize() {
        // When the System.out fallback is active, this only flushes it.
        logWriter.close();
        if (stringWriter != null) {
            System.out.println(stringWriter.toString());
        }
    }

    /**
     * Same repeating five-entry XOR scheme as the other logging classes, with this class's own
     * table.
     */
    private static String decodeString2(String v) {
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
        'o',
        '#',
        'v',
        'u',
        'u'
    };

}
