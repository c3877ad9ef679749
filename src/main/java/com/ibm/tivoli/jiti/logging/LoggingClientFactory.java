/*
 * Builds the logging client once, under the class lock, and hands the same client out after that.
 * The building flag catches a call that comes back into this method from the same thread while the
 * client is being constructed, and answers it with the quiet client instead of recursing. A failed
 * build is not kept, so the next call tries again.
 */
package com.ibm.tivoli.jiti.logging;

/**
 * Creates the one logging client of the program.
 */
public final class LoggingClientFactory {

    static boolean controlFlag;

    static boolean errorsEnabled;

    private static ILoggingClient singleton;

    private static boolean building;

    /** Answers the calls made while the client is built; it logs nothing. */
    private static final ILoggingClient quietClient =
        new AbstractLoggingClient(JITIResources.class.getName()) {
            protected ILoggingImpl createLoggingImpl(ClassLoader loader) {
                return null;
            }
        };

    private LoggingClientFactory() {
    }

    /**
     * Gets the logging client, building it on the first call.  A call made
     * while it is built, such as one from the configuration it reads, gets a
     * client that logs nothing.
     *
     * @return the logging client, never null
     */
    public static synchronized ILoggingClient getSingleton() {
        if (singleton == null) {
            // Only the building thread can reach this line, because the lock is reentrant and
            // other threads wait at the method entry.
            if (building) {
                return quietClient;
            }
            building = true;
            try {
                singleton = new AbstractLoggingClient(JITIResources.class.getName()) {
                };
            } catch (Throwable t) {
                t.printStackTrace();
                return quietClient;
            } finally {
                // Cleared on success and on failure alike, so after a failed build a later call
                // starts a new attempt.
                building = false;
            }
        }
        return singleton;
    }
}
