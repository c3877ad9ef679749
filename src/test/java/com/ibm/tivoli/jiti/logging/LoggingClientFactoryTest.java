/*
 * Checks that the logging client factory always returns one shared client, and that without a
 * configured logging implementation the client holds none and logging a message with an exception
 * does not fail.
 */
package com.ibm.tivoli.jiti.logging;

import junit.framework.TestCase;

public class LoggingClientFactoryTest extends TestCase {

    /**
     * The client is built once; with no logging implementation configured
     * every call is a no-op.
     */
    public void testOneClientThatLogsNothingWithoutConfiguration() {
        ILoggingClient client = LoggingClientFactory.getSingleton();
        assertNotNull(client);
        assertSame(client, LoggingClientFactory.getSingleton());
        assertNull(((AbstractLoggingClient) client).getLoggingImpl());
        client.messageAndException("c", "m", "k", null, new Exception());
    }
}
