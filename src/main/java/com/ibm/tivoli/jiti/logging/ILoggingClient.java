package com.ibm.tivoli.jiti.logging;

/**
 * What the code logs through: method entry and exit, exceptions, debug text
 * and localised messages, each switched on per class.
 */
public interface ILoggingClient {

    /**
     * @param className the class that logs
     * @return whether entry and exit tracing is on for that class
     */
    boolean isEntryExitEnabled(String className);

    /**
     * Logs the entry of a method.
     *
     * @param className the class that logs
     * @param methodName the method entered
     * @param args the arguments, may be null
     */
    void entry(String className, String methodName, Object[] args);

    /**
     * Logs the exit of a method.
     *
     * @param className the class that logs
     * @param methodName the method left
     * @param returnValue the value returned, may be null
     */
    void exit(String className, String methodName, Object returnValue);

    /**
     * @param className the class that logs
     * @return whether exception logging is on for that class
     */
    boolean isExceptionEnabled(String className);

    /**
     * Logs the stack trace of a throwable.
     *
     * @param className the class that logs
     * @param methodName the method that caught it
     * @param e the throwable
     */
    void exception(String className, String methodName, Throwable e);

    /**
     * @param className the class that logs
     * @return whether debug text is on for that class
     */
    boolean isTextEnabled(String className);

    /**
     * Logs a line of debug text that is not localised.
     *
     * @param className the class that logs
     * @param methodName the method that logs
     * @param key the text
     * @param args the values of the text, may be null
     */
    void text(String className, String methodName, String key, Object[] args);

    /**
     * @param className the class that logs
     * @return whether localised messages are on for that class
     */
    boolean isMessageEnabled(String className);

    /**
     * Logs the message of the resource bundle under a key.
     *
     * @param className the class that logs
     * @param methodName the method that logs
     * @param key the key of the message
     * @param args the values of the message, may be null
     */
    void message(String className, String methodName, String key, Object[] args);

    /**
     * Logs a message, then the stack trace of a throwable.
     *
     * @param className the class that logs
     * @param methodName the method that logs
     * @param key the key of the message
     * @param args the values of the message, may be null
     * @param e the throwable
     */
    void messageAndException(String className, String methodName, String key,
                             Object[] args, Throwable e);
}
