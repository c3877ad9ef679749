package com.ibm.tivoli.jiti.logging;

/**
 * This class is an implementation of the common Logging APIs.
 * It writes log entries to the console (System.out) for the specified
 * class name.
 */
public final class ConsoleLoggingImpl extends AbstractLoggingImpl {
    private static final String COPYRIGHT
        = "\n\nLicensed Materials - Property of Example Corp\nPackage: com.ibm.tivoli.jiti\n(C) Copyright Example Corp. 2002. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\nThis source code is part of Sample Tracing Toolkit.";

    protected void writeLogEntry(String logEntry) {
        System.out.println(logEntry);
        System.out.flush();
    }

}
