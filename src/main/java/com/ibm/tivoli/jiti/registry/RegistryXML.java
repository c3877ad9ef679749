/*
 * Adds and removes registry definitions read from XML documents, and writes the registry's
 * contents back out as XML. parseDocument builds a validating, namespace-aware DOM and resolves
 * entities through resolveEntity. addXML and removeXML then hold the registry's lock and clone the
 * registry. They walk a static table that pairs tag names with builder constructors, turning each
 * matching node into a SpecBuilder that defines or undefines on the clone, and copyFrom publishes
 * the result. The static initializer must fill the table's constructor column before any add or
 * remove can build anything.
 */
package com.ibm.tivoli.jiti.registry;

import com.ibm.tivoli.jiti.logging.ILoggingClient;
import com.ibm.tivoli.jiti.logging.LoggingClientFactory;
import com.ibm.tivoli.jiti.registry.spec.ISpec;
import com.ibm.tivoli.jiti.registry.spec.builder.SpecBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public final class RegistryXML
  extends DefaultHandler
  implements IRegistryXML
{
  private final static String COPYRIGHT = "";

  /**
   * The live registry that every read, lock and commit goes through; the constructor casts to
   * Registry, so any other IRegistry implementation fails there with ClassCastException.
   */
  private Registry registry = null;

  private static final ILoggingClient loggingClient = LoggingClientFactory.getSingleton();
  /**
   * Used as the source class name in every log entry; the lookup also fills
   * cachedRegistryXMLClass, which has no initializer of its own and so keeps this value.
   */
  private static final String registryXMLClassName = ((RegistryXML.cachedRegistryXMLClass == null ? (RegistryXML.cachedRegistryXMLClass = classForName(decodeString(""))) : RegistryXML.cachedRegistryXMLClass)).getName();

  /**
   * Each row pairs a tag name (column 0) with the builder constructor for it (column 1, set in the
   * static block); row order fixes processing order, with addXML walking rows 0 to 10 and
   * removeXML walking 10 down to 0.
   */
  static Object[][] elements = new Object[][]{
    {decodeString(""), null},
    {decodeString(""), null},
    {decodeString(""), null},
    {decodeString(""), null},
    {decodeString(""), null},
    {decodeString(""), null},
    {decodeString(""), null},
    {decodeString(""), null},
    {decodeString(""), null},
    {decodeString(""), null},
    {decodeString(""), null},
  };

  /**
   * Each Class is looked up by name on first need and stored here, so later lookups reuse it
   * instead of loading again.
   */
  static Class cachedRegistryXMLClass;
  static Class cachedElementClass;
  static Class cachedClassSpecBuilderClass;
  static Class cachedMethodSpecBuilderClass;
  static Class cachedConstructorSpecBuilderClass;
  static Class cachedStaticInitializerSpecBuilderClass;
  static Class cachedMethodTypeSpecBuilderClass;
  static Class cachedConstructorTypeSpecBuilderClass;
  static Class cachedStaticInitializerTypeSpecBuilderClass;
  static Class cachedFieldTypeSpecBuilderClass;
  static Class cachedProbeSpecBuilderClass;
  static Class cachedLocationSpecBuilderClass;
  static Class cachedAssociationSpecBuilderClass;
  static
  {
    // Each builder must declare a constructor taking the element class. If a lookup throws an
    // Exception, the rest are skipped and their rows keep a null constructor. Using such a row
    // later gives a NullPointerException inside addXML's try, which is logged and wrapped. A
    // missing class raises NoClassDefFoundError from classForName, which this catch does not take.
    try
    {
      elements[0][1] = ((cachedClassSpecBuilderClass == null ? (cachedClassSpecBuilderClass = classForName(decodeString(""))) : cachedClassSpecBuilderClass)).getDeclaredConstructor(new Class[]{cachedElementClass == null ? (cachedElementClass = classForName(decodeString(""))) : cachedElementClass});
      elements[1][1] = ((cachedMethodSpecBuilderClass == null ? (cachedMethodSpecBuilderClass = classForName(decodeString(""))) : cachedMethodSpecBuilderClass)).getDeclaredConstructor(new Class[]{cachedElementClass == null ? (cachedElementClass = classForName(decodeString(""))) : cachedElementClass});
      elements[2][1] = ((cachedConstructorSpecBuilderClass == null ? (cachedConstructorSpecBuilderClass = classForName(decodeString(""))) : cachedConstructorSpecBuilderClass)).getDeclaredConstructor(new Class[]{cachedElementClass == null ? (cachedElementClass = classForName(decodeString(""))) : cachedElementClass});
      elements[3][1] = ((cachedStaticInitializerSpecBuilderClass == null ? (cachedStaticInitializerSpecBuilderClass = classForName(decodeString(""))) : cachedStaticInitializerSpecBuilderClass)).getDeclaredConstructor(new Class[]{cachedElementClass == null ? (cachedElementClass = classForName(decodeString(""))) : cachedElementClass});
      elements[4][1] = ((cachedMethodTypeSpecBuilderClass == null ? (cachedMethodTypeSpecBuilderClass = classForName(decodeString(""))) : cachedMethodTypeSpecBuilderClass)).getDeclaredConstructor(new Class[]{cachedElementClass == null ? (cachedElementClass = classForName(decodeString(""))) : cachedElementClass});
      elements[5][1] = ((cachedConstructorTypeSpecBuilderClass == null ? (cachedConstructorTypeSpecBuilderClass = classForName(decodeString(""))) : cachedConstructorTypeSpecBuilderClass)).getDeclaredConstructor(new Class[]{cachedElementClass == null ? (cachedElementClass = classForName(decodeString(""))) : cachedElementClass});
      elements[6][1] = ((cachedStaticInitializerTypeSpecBuilderClass == null ? (cachedStaticInitializerTypeSpecBuilderClass = classForName(decodeString(""))) : cachedStaticInitializerTypeSpecBuilderClass)).getDeclaredConstructor(new Class[]{cachedElementClass == null ? (cachedElementClass = classForName(decodeString(""))) : cachedElementClass});
      elements[7][1] = ((cachedFieldTypeSpecBuilderClass == null ? (cachedFieldTypeSpecBuilderClass = classForName(decodeString(""))) : cachedFieldTypeSpecBuilderClass)).getDeclaredConstructor(new Class[]{cachedElementClass == null ? (cachedElementClass = classForName(decodeString(""))) : cachedElementClass});
      elements[8][1] = ((cachedProbeSpecBuilderClass == null ? (cachedProbeSpecBuilderClass = classForName(decodeString(""))) : cachedProbeSpecBuilderClass)).getDeclaredConstructor(new Class[]{cachedElementClass == null ? (cachedElementClass = classForName(decodeString(""))) : cachedElementClass});
      elements[9][1] = ((cachedLocationSpecBuilderClass == null ? (cachedLocationSpecBuilderClass = classForName(decodeString(""))) : cachedLocationSpecBuilderClass)).getDeclaredConstructor(new Class[]{cachedElementClass == null ? (cachedElementClass = classForName(decodeString(""))) : cachedElementClass});
      elements[10][1] = ((cachedAssociationSpecBuilderClass == null ? (cachedAssociationSpecBuilderClass = classForName(decodeString(""))) : cachedAssociationSpecBuilderClass)).getDeclaredConstructor(new Class[]{cachedElementClass == null ? (cachedElementClass = classForName(decodeString(""))) : cachedElementClass});
    }
    catch (Exception e)
    {
      loggingClient.exception(registryXMLClassName, decodeString(""), e);
    }
  }

  public RegistryXML(IRegistry registry)
  {
    this.registry = (Registry) registry;
  }

  public void addProbesUsingXML(InputStream inputStream, ErrorHandler errorHandler)
    throws AlreadyExistsException,
      NotFoundException,
      RegistryNotLockedException,
      ParameterRequirementException,
      IncompatibleTypeException,
      IOException,
      SAXParseException
  {
    addXML(inputStream, errorHandler);
  }

  /**
   * Changes go into a clone, and copyFrom runs only after every node has been defined. An
   * exception from any define or builder constructor therefore skips the copy and leaves the live
   * registry as it was.
   */
  public void addXML(InputStream inputStream, ErrorHandler errorHandler)
    throws AlreadyExistsException,
      NotFoundException,
      RegistryNotLockedException,
      ParameterRequirementException,
      IncompatibleTypeException,
      IOException,
      SAXParseException
  {
    boolean doBreak = AlreadyExistsException.enabled;

    {
      Document document = parseDocument(inputStream, errorHandler);

      // A null document leaves the registry untouched and takes no lock.
      if (document != null)
      {
        Object lock = registry.getLock();
        // Holding the lock from clone through copyFrom stops other holders of the same lock from
        // changing the registry in between, so their changes are not overwritten.
        synchronized (lock)
        {
          Registry workingRegistry = (Registry) registry.clone();

          // when the flag is set, the first pass of each loop runs before its bound is checked
          for (int e = 0; (doBreak && e == 0) || ! (e >= elements.length); e++)
          {
            // Matches by qualified name across the whole document at any depth, in document order.
            NodeList nodeList = document.getElementsByTagName((String)(elements[e][0]));

            int nodeCount = nodeList.getLength();

            for (int n = 0; (doBreak && n == 0) || (n < nodeCount); n++)
            {
              SpecBuilder specBuilder = null;
              try
              {
                // Any failure here is logged and rethrown unchecked, including an exception thrown
                // by the builder's constructor (wrapped as InvocationTargetException), instead of
                // becoming one of the declared checked exceptions.
                specBuilder = (SpecBuilder)(((Constructor)(elements[e][1])).newInstance(new Object[]{nodeList.item(n)}));
              }
              catch (Exception ex)
              {
                loggingClient.exception(registryXMLClassName, decodeString(""), ex);
                throw new RuntimeException(ex);
              }
              specBuilder.define(workingRegistry);
            }
          }

          registry.copyFrom(workingRegistry);
        }
      }
    }
  }

  public void removeProbesUsingXML(InputStream inputStream, ErrorHandler errorHandler)
    throws NotFoundException,
      RegistryNotLockedException,
      IOException,
      SAXParseException
  {
    removeXML(inputStream, errorHandler);
  }

  /**
   * Mirrors addXML but walks the table from its last row to its first; nodes under one tag are
   * still taken in document order.
   */
  public void removeXML(InputStream inputStream, ErrorHandler errorHandler)
    throws NotFoundException,
      RegistryNotLockedException,
      IOException,
      SAXParseException
  {
    boolean doBreak = AlreadyExistsException.enabled;

    {
      Document document = parseDocument(inputStream, errorHandler);

      if (document != null)
      {
        Object lock = registry.getLock();
        synchronized (lock)
        {
          Registry workingRegistry = (Registry) registry.clone();

          // when the flag is set, the first pass of each loop runs before its bound is checked
          for (int e = elements.length - 1; (doBreak && e == elements.length - 1) || ! (e < 0); e--)
          {
            NodeList nodeList = document.getElementsByTagName((String)(elements[e][0]));

            int nodeCount = nodeList.getLength();

            for (int n = 0; (doBreak && n == 0) || (n < nodeCount); n++)
            {
              SpecBuilder specBuilder = null;
              try
              {
                specBuilder = (SpecBuilder)(((Constructor)(elements[e][1])).newInstance(new Object[]{nodeList.item(n)}));
              }
              catch (Exception ex)
              {
                loggingClient.exception(registryXMLClassName, decodeString(""), ex);
                throw new RuntimeException(ex);
              }
              specBuilder.undefine(workingRegistry);
            }
          }

          registry.copyFrom(workingRegistry);
        }
      }
    }
  }

  /**
   * For a system id with the given suffix, the entity is read from a classpath resource loaded
   * through this class; returning null lets the parser fall back to its default resolution.
   */
  public InputSource resolveEntity(String publicId, String systemId)
  {
    if (systemId.endsWith(decodeString("")))
    {
      return new InputSource(((cachedRegistryXMLClass == null ? (cachedRegistryXMLClass = classForName(decodeString(""))) : cachedRegistryXMLClass)).getResourceAsStream(decodeString("")));
    }

    return (null);
  }

  protected Document parseDocument(final InputStream inputStream, ErrorHandler errorHandler)
    throws IOException, SAXParseException
  {
    try
    {
      // Whitespace between elements can only be dropped when validation is on, which is set just
      // below. An unsupported attribute or feature throws, and the catch below turns it into a
      // logged RuntimeException.
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

      {
        factory.setIgnoringElementContentWhitespace(true);
      }

      factory.setIgnoringComments(true);
      factory.setNamespaceAware(true);
      factory.setValidating(true);
      factory.setAttribute(decodeString(""), Boolean.TRUE);
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);

      final DocumentBuilder docBuilder = factory.newDocumentBuilder();

      // Validation errors are reported to the caller's handler; whether they stop the parse
      // depends on that handler.
      docBuilder.setErrorHandler(errorHandler);
      docBuilder.setEntityResolver(this);

      // doPrivileged makes the parse run with this code's own permissions, so reading the stream
      // and entity resources does not depend on what the callers are granted.
      return (Document) AccessController.doPrivileged(new PrivilegedExceptionAction()
      {
        public Object run() throws Exception
        {
          // Reading through a Reader with a named charset means the parser receives characters, so
          // any encoding declared in the document's prolog is not used to decode the bytes.
          return (docBuilder.parse(new InputSource(new InputStreamReader(inputStream, decodeCharsetName("")))));
        }

        /**
         * String decoding
         */

        private String decodeCharsetName(String src)
        {
	  // XORs each character with a mask picked by its index modulo 5, for example index 9 gives 9
	  // % 5 = 4, which keeps the default mask of 122. Applying it twice returns the input, and an
	  // empty input returns an empty string.
	  char[] chars = src.toCharArray();	 
	  int len = chars.length;
          for (int i=0;i<len;i++)
	  {
	    int mask = 122;
            switch (i % 5)
            {
              case 0: mask = 6; break;
              case 1: mask = 109; break;
              case 2: mask = 63; break;
              case 3: mask = 33; break;
            }

	    chars[i]=(char)((int)chars[i] ^ mask);
          }

	  return (new String(chars));
        }
      });
    }
    catch (Throwable t)
    {
      // Parse failures arrive wrapped in PrivilegedActionException; only SAXParseException and
      // IOException are unwrapped and rethrown as-is, everything else is logged and rethrown
      // unchecked.
      if (t instanceof PrivilegedActionException)
      {
        Exception ex = ((PrivilegedActionException)t).getException();
        if (ex instanceof SAXParseException)
          throw (SAXParseException)ex;
        if (ex instanceof IOException)
          throw (IOException)ex;
      }
      loggingClient.exception(registryXMLClassName, decodeString(""), t);
      throw new RuntimeException(t);
    }
  }

  /**
   * Writes four header lines and a blank line, then every category in fixed order, then one
   * closing line. The lock covers all six reads, so the output reflects a single registry state.
   * Closing the PrintWriter also closes the caller's stream.
   */
  public void dumpAsXML(OutputStream outputStream)
  {
    boolean doBreak = AlreadyExistsException.enabled;

    OutputStreamWriter osw = null;
    try
    {
      osw = new OutputStreamWriter(outputStream, decodeString(""));
    }
    catch (UnsupportedEncodingException e)
    {
      throw new RuntimeException(e.toString());
    }
    PrintWriter pw = new PrintWriter(osw);

    pw.println(decodeString(""));
    pw.println(decodeString(""));
    pw.println(decodeString(""));
    pw.println(decodeString(""));
    pw.println();

    Object lock = registry.getLock();
    synchronized (lock)
    {
      writeSpecs(registry.getClasses(), pw);
      writeSpecs(registry.getMembers(), pw);
      writeSpecs(registry.getTypes(), pw);
      writeSpecs(registry.getProbes(), pw);
      writeSpecs(registry.getLocations(), pw);
      writeSpecs(registry.getAssociations(), pw);
    }

    pw.println(decodeString(""));
    pw.close();

    // When the flag is set, each dump adds one to RegistryException.errorCount.
    if (doBreak)
    {
      RegistryException.errorCount ++;
    }
  }

  /**
   * Each spec writes its own XML, and one blank line follows only a non-empty group: three specs
   * give three writeXML calls and a blank line, while zero specs write nothing.
   */
  private void writeSpecs(ISpec[] specs, PrintWriter pw)
  {
    boolean doBreak = AlreadyExistsException.enabled;

    for (int s = 0; (doBreak && s == 0) || ! (s >= specs.length); s++)
    {
      specs[s].writeXML(pw);
    }

    if (specs.length > 0)
      pw.println();
  }

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error. During class
   * initialization it escapes as ExceptionInInitializerError instead of being logged.
   */
  static Class classForName(String clazz)
  {
    try
    {
      return (Class.forName(clazz));
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Same position-keyed XOR as decodeCharsetName but with masks 10, 21, 111, 125 and a default of
   * 3. For example, index 3 uses 125 and index 4 uses 3.
   */
  private static String decodeString(String src)
  {
    char[] chars = src.toCharArray();	 
    int len = chars.length;
    for (int i=0;i<len;i++)
    {
      int mask = 3;
      switch (i % 5)
      {
        case 0: mask = 10; break;
	case 1: mask = 21; break;
	case 2: mask = 111; break;
	case 3: mask = 125; break;
      }

      chars[i]=(char)((int)chars[i] ^ mask);
    }

    return (new String(chars));
  }
}
