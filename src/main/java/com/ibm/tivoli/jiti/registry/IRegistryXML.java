package com.ibm.tivoli.jiti.registry;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Reads registry content from XML and writes it as XML.
 */
public interface IRegistryXML
{

    /**
     * Adds probes to the existing registry from the XML stream.
     * 
     * @param input               The XML stream to use to populate the 
     *                            <code>IRegistry</code>.
     * @param validationHandler   A generic validation handler used to catch errors
     *                            that are detected through parsing or schema 
     *                            validation.
     * @exception org.xml.sax.SAXParseException
     *                Parsing of the XML stream failed.
     * @exception IOException
     *                Unable to read from the XML stream.
     * @exception AlreadyExistsException
     *                An entity already exists in the registry.
     * @exception NotFoundException
     *                A referenced entity was not found in the 
     *                <code>IRegistry</code>.
     * @exception ParameterRequirementException
     *                The parameters do not meet the requirements.
     * @exception IncompatibleTypeException
     *                None of the types associated with the probe of a 
     *                location are compatible with this location.
     * @exception RegistryNotLockedException
     *                The registry is not locked.
     */
    void addProbesUsingXML(
        InputStream input,
        ErrorHandler validationHandler)
        throws
            AlreadyExistsException,
            NotFoundException,
            RegistryNotLockedException,
            ParameterRequirementException,
            IncompatibleTypeException,
            IOException,
            SAXParseException;

    /**
     * Removes probes from the existing registry from the XML stream.
     * 
     * @param document The XML document to use when removing probes from the 
     *                 <code>IRegistry</code>.
     * @param validationHandler   A generic validation handler used to catch 
     *                            errors that are detected through parsing or 
     *                            schema validation.
     * @exception SAXParseException
     *                Parsing of the XML stream failed.
     * @exception IOException
     *                Unable to read from the XML stream.
     * @exception NotFoundException
     *                Unable to find a probe.
     * @exception RegistryNotLockedException
     *                The registry is not locked.
     */
    void removeProbesUsingXML(
        InputStream document,
        ErrorHandler validationHandler)
        throws
            NotFoundException,
            RegistryNotLockedException,
            IOException,
            SAXParseException;

    /**
     * Adds types, members, probes, locations and associations from the XML 
     * stream.
     * 
     * @param input               The XML Stream to use to populate the 
     *                            <code>IRegistry</code>.
     * @param validationHandler   A generic validation handler used to catch 
     *                            errors that are detected through parsing or 
     *                            schema validation.
     * @exception org.xml.sax.SAXParseException
     *                Parsing of the XML stream failed.
     * @exception IOException
     *                Unable to read from the XML stream.
     * @exception AlreadyExistsException
     *                An entity already exists in the registry.
     * @exception NotFoundException
     *                A referenced entity was not found in the 
     *                <code>IRegistry</code>.
     * @exception ParameterRequirementException
     *                The parameters do not meet the requirements.
     * @exception IncompatibleTypeException
     *                Types and members could not be matched up.
     * @exception RegistryNotLockedException
     *                The registry is not locked.
     */
    void addXML(
        InputStream input,
        ErrorHandler validationHandler)
        throws
            AlreadyExistsException,
            NotFoundException,
            RegistryNotLockedException,
            ParameterRequirementException,
            IncompatibleTypeException,
            IOException,
            SAXParseException;

    /**
     * Remove types, members, probes, locations and associations from the 
     * XML stream.
     * 
     * @param document            The XML document to use to clear entities 
     *                            from the <code>IRegistry</code>.
     * @param validationHandler   A generic validation handler used to catch 
     *                            errors that are detected through parsing or 
     *                            schema validation.
     * @exception SAXParseException
     *                Parsing of the XML stream failed.
     * @exception IOException
     *                Unable to read from the XML stream.
     * @exception NotFoundException
     *                Unable to find an entity.
     * @exception RegistryNotLockedException
     *                The registry is not locked.
     */
    void removeXML(
        InputStream document,
        ErrorHandler validationHandler)
        throws
            NotFoundException,
            RegistryNotLockedException,
            IOException,
            SAXParseException;

    /**
     * Writes the registry contents as XML to the given stream.
     * 
     * @param document The output stream used for writing the document to.
     */
    void dumpAsXML(OutputStream document);
}
