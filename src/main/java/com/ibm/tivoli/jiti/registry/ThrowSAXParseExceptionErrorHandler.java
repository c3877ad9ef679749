/*
 * Rethrows every warning, error and fatal error it is given. A parser that uses this handler
 * therefore stops at the first problem of any level, warnings included, and the caller receives
 * that SAXParseException itself.
 */
package com.ibm.tivoli.jiti.registry;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * An error handler that stops the parse at the first warning or error by
 * throwing the exception it is given.
 */
public class ThrowSAXParseExceptionErrorHandler implements ErrorHandler {

    /**
     * Creates the handler.
     */
    public ThrowSAXParseExceptionErrorHandler() {
    }

    /**
     * @param e the warning, thrown
     * @throws SAXException always
     */
    public void warning(SAXParseException e) throws SAXException {
        // Even a warning, which a parser would otherwise report and go past, ends the parse.
        throw e;
    }

    /**
     * @param e the error, thrown
     * @throws SAXException always
     */
    public void error(SAXParseException e) throws SAXException {
        throw e;
    }

    /**
     * @param e the fatal error, thrown
     * @throws SAXException always
     */
    public void fatalError(SAXParseException e) throws SAXException {
        throw e;
    }
}
