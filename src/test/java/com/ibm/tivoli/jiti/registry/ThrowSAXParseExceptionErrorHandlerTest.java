/*
 * Parses a small document with a validating parser whose error handler is
 * ThrowSAXParseExceptionErrorHandler, expecting the parse to end in a SAXParseException.
 */
package com.ibm.tivoli.jiti.registry;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import junit.framework.TestCase;
import org.xml.sax.SAXParseException;

public class ThrowSAXParseExceptionErrorHandlerTest extends TestCase {

    /** A parse stops at the first error, with its position, as ManageRegistry reports it. */
    public void testParseStopsAtFirstErrorWithItsPosition() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setErrorHandler(new ThrowSAXParseExceptionErrorHandler());
        try {
            builder.parse(new ByteArrayInputStream("<a>\n<b/></a>".getBytes("UTF-8")));
            fail();
        } catch (SAXParseException e) {
            assertEquals(1, e.getLineNumber());
        }
    }
}
