/*
 * Writes log entries to a file whose name and append flag come from the configuration, keyed by
 * the concrete class name. The constructor opens the file once. If opening fails, entries collect
 * in an in-memory buffer that is printed to standard output as one block when the object is
 * finalized. Both writers are created with autoflush, so each println is flushed at once.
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
public class FileLoggingImpl
    extends AbstractLoggingImpl {
    private static final String COPYRIGHT = "";

    private PrintWriter logWriter;
    private StringWriter stringWriter;

    public FileLoggingImpl() {
        // The superclass constructor has to run first so that config and the logging switches are
        // set before the file settings are read.
        super();
       
        openLogFile(
          config.getResolvedValue(getClass().getName()+decodeString4("")),
          config.getBooleanValue(getClass().getName()+decodeString4("")) 
        );
    }

    /**
     * The file is opened under doPrivileged so the permission check rests on this code rather than
     * on its callers. The method is overridable and is called from the constructor.
     */
    protected void openLogFile(final String logFileName, final boolean append) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream =
                (FileOutputStream)AccessController.doPrivileged(
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            return new FileOutputStream(logFileName, append);
                        }
                    }
                );
        } catch (PrivilegedActionException e) {
            // If the file cannot be created or opened, the cause is printed and fileOutputStream
            // stays null, which selects the memory buffer.
            e.getException().printStackTrace();
        } 
        if (fileOutputStream != null) {
            // Autoflush makes every println reach the file immediately.
            logWriter = new PrintWriter(fileOutputStream, true);
            return;
        }
        // Otherwise buffer the entries in a StringWriter; they are
        // printed to the console when this object is finalized.
        stringWriter = new StringWriter();
        logWriter = new PrintWriter(stringWriter, true);  
    }

    protected void writeLogEntry(String logEntry) {
        logWriter.println(logEntry);
    }

    /**
     * Closes the writer, then prints any entries that were buffered in memory.
     */
    protected void finalize() {
        logWriter.close();
        if (stringWriter != null) {
            System.out.println(stringWriter.toString());
        }
    }

    private static String decodeString4(String v) {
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
        '5',
        '\025',
        'g',
        '~',
        '9'
    };

}
