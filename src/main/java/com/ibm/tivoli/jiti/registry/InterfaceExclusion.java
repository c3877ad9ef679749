/*
 * Decides whether a method should be left out of instrumentation by checking it against exclusion
 * keys held in four static hash tables. The constructor reads a logging flag and a file setting
 * from the shared configuration, then loads a properties resource and passes each property name to
 * register. register picks one of the four tables from whether an interface and a descriptor were
 * given. isExcluded then builds keys in the same form with join and probes the tables in a fixed
 * order. Because the tables and the logging flag are static, every instance shares them, and each
 * new instance adds to the same tables.
 */
package com.ibm.tivoli.jiti.registry;

import com.ibm.tivoli.jiti.config.ConfigHolder;
import com.ibm.tivoli.jiti.config.IConfig;
import com.ibm.tivoli.jiti.logging.ILoggingClient;
import com.ibm.tivoli.jiti.logging.LoggingClientFactory;

import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * InterfaceExclusion class for instrumentation.
 *
 * This class determines whether a method is excluded from instrumentation.
 *
 */
public class InterfaceExclusion
{
  /**
   * Per-instance value, decoded once for each object created.
   */
  String COPYRIGHT =
    decrypt("");

  public static final String INTERFACE_EXCLUSION_FILENAME_KEY =
    "";
  public static final String INTERFACE_EXCLUSION_LOGGING =
    "";

  protected final IConfig config = ConfigHolder.getSingleton();

  /**
   * Each table maps a joined key to itself, so a lookup only needs a non-null get; registering the
   * same key twice simply replaces the entry.
   */
  private static HashMap 
  _objMethodTable                        = new HashMap();
  private static HashMap 
  _objMethodWithDescriptorTable          = new HashMap();
  private static HashMap 
  _objMethodWithInterfaceTable           = new HashMap();
  private static HashMap 
  _objMethodWithInterfaceAndDescriptorTable = new HashMap();

  private static final String CLASS = InterfaceExclusion.class.getName();

  private static final ILoggingClient loggingClient =
    LoggingClientFactory.getSingleton();

  /**
   * Static and reassigned by every constructor call, so the most recently built instance decides
   * logging for all instances.
   */
  private static boolean _bLogging = false;

  /**
   * Builds a table key from its parts; a null array gives null. Register and lookup must both
   * build keys through this same method, or they will not match.
   */
  private String join(String [] asData)
  {
    String sRC = null;

    if (null != asData)
    {
      StringBuffer sb = new StringBuffer();

      // The first element is written once here, and the loop then writes the separator followed by
      // each element, the first included; for {"m","d"} the key is "m", separator, "m", separator,
      // "d".
      sb.append(asData[0]);

      for (int i = 0; (asData.length != i); i++)
      {
        sb.append(decrypt(""));
        sb.append(asData[i]);
      }

      sRC = sb.toString();
    }

    return sRC;
  }

  /**
   * Stores a key built from the method name alone, which isExcluded matches whatever the
   * interfaces and descriptor are.
   */
  private void addMethod(String asFullMethod)
  {
    if (_bLogging)
    {
      System.out.println(decrypt("") + asFullMethod);
    }

    String key =

      join
      (
        new String[]
        {
          asFullMethod
        }
      );

    _objMethodTable.put(key, key);
  }

  /**
   * Stores a key that matches only when both the name and the descriptor are equal.
   */
  private void addMethodWithDescriptor
  (
    String asMethodName,
    String asDescriptor
  )
  {
    String key =

      join
      (
        new String[]
        {
          asMethodName,
          asDescriptor
        }
      );

    _objMethodWithDescriptorTable.put(key, key);
  }

  /**
   * Stores a key that matches the name when any one of the class's interfaces equals the given
   * interface.
   */
  private void addMethodWithInterface
  (
    String asMethodName,
    String asInterface
  )
  {
    String key =

      join
      (
        new String[]
        {
          asMethodName,
          asInterface
        }
      );

    _objMethodWithInterfaceTable.put(key, key);
  }

  /**
   * Stores the most specific key, which needs the name, an interface and the descriptor all to
   * match.
   */
  private void addMethodWithInterfaceAndDescriptor
  (
    String asMethodName,
    String asInterface,
    String asDescriptor
  )
  {
    String key =

      join
      (
        new String[]
        {
          asMethodName,
          asInterface,
          asDescriptor
        }
      );

    _objMethodWithInterfaceAndDescriptorTable.put(key, key);
  }

  /**
   * Each lookup joins its arguments in the same order the matching add method used, so the parts
   * must be passed in that order.
   */
  private boolean containsMethod(String asFullMethod)
  {
    String key =

      join
      (
        new String[]
        {
          asFullMethod
        }
      );

    return (null != _objMethodTable.get(key));
  }

  private boolean containsMethodWithDescriptor
  (
    String asMethodName,
    String asDescriptor
  )
  {
    String key =

      join
      (
        new String[]
        {
          asMethodName,
          asDescriptor
        }
      );

    return
      ( null !=
        _objMethodWithDescriptorTable.get(key)
      );
  }

  private boolean containsMethodWithInterface
  (
    String asMethodName,
    String asInterface
  )
  {
    String key =
      join
      (
        new String[]
        {
          asMethodName,
          asInterface
        }
      );

    return
      ( null !=
        _objMethodWithInterfaceTable.get(key)
      );
  }

  private boolean containsMethodWithInterfaceAndDescriptor
  (
    String asMethodName,
    String asInterface,
    String asDescriptor
  )
  {
    String key =
      join
      (
        new String[]
        {
          asMethodName,
          asInterface,
          asDescriptor
        }
      );

    return
      (null !=
        _objMethodWithInterfaceAndDescriptorTable.get(key)
      );
  }

  /**
   * Sends an exclusion to one table chosen from which optional parts are null; the method name is
   * always part of the key.
   */
  private void register
  (
    String     asInterface,
    String     asMethodName,
    String     asDescriptor
  )
  {
    if (_bLogging)
    {
      final String METHOD = decrypt("");
      loggingClient.entry
      (
        CLASS,
        METHOD,
        null
      );
    }

    try
    {
      // With no interface, the descriptor alone decides between the name-only table and the
      // name-plus-descriptor table.
      if (null == asInterface)
      {
        if (null == asDescriptor)
        {
          addMethod
          (
            asMethodName
          );
          return;
        }

        addMethodWithDescriptor
        (
          asMethodName,
          asDescriptor
        );
        return;
      }
  
      // An interface without a descriptor goes to the name-plus-interface table; if both are
      // present, control reaches the three-part table below.
      if (null == asDescriptor)
      {
        addMethodWithInterface
        (
          asMethodName,
          asInterface
        );
        return;
      }

      addMethodWithInterfaceAndDescriptor
      (
        asMethodName,
        asInterface,
        asDescriptor
      );
    }

    finally
    {
      // Runs on every path out of register, including each early return, so every logged entry
      // gets a matching exit.
      if (_bLogging)
      {
        final String METHOD = decrypt("");
        loggingClient.exit
        (
          CLASS,
          METHOD,
          null
        );
      }
    }
  }

  /**
   * Returns the exclusion properties, or an empty Properties when any step fails, because the
   * exception is printed rather than rethrown.
   */
  private Properties loadProperties()
  {
    Properties 
    objProperties =
      new Properties();

    try
    {
      // The class lookup and resource open run inside doPrivileged, so under a security manager
      // only the permissions of this code are checked, not those of its callers.
      PrivilegedAction
      objAccessAction =
        new PrivilegedAction()
        {
          public Object run()
          {
            Class objClazz =
              loadClass(decryptName(""));

            // The class and resource names come from decryptName constants, not from the filename
            // the constructor reads.
            return objClazz.getResourceAsStream
            (
              decryptName("")
            );
          }

          // Turns a missing class into an Error, which escapes the catch of Exception below and
          // reaches the caller.
          private Class loadClass(String asClassName)
          {
            try
            {
              return Class.forName(asClassName);
            }

            catch(ClassNotFoundException exception)
            {
              throw new NoClassDefFoundError(exception.getMessage());
            }
          }

          // Reverses the XOR encoding of the stored resource names.
          private String decryptName(String asText)
          {
            // XORs each char with one of five keys picked by position modulo 5, a set of keys
            // different from decrypt's; XOR with the same key restores the text.
            char[] acText = asText.toCharArray();

            for (int i = 0; i < acText.length; i++)
            {
              int iKey;

              switch (i % 5)
              {
                case 0:
                  iKey = 3;
                  break;
                case 1:
                  iKey = 71;
                  break;
                case 2:
                  iKey = 15;
                  break;
                case 3:
                  iKey = 38;
                  break;
                default:
                  iKey = 12;
                  break;
              }

              acText[i] = (char)(acText[i] ^ iKey);
            }

            return new String(acText);
          }
        };

        InputStream
        objStream =
          (InputStream)
            AccessController.doPrivileged(objAccessAction);

        try
        {
          objProperties.load(objStream);
        }
        finally
        {
          // Closes the stream in finally, so it is released even when load throws.
          objStream.close();
        }
    }

    catch(Exception exception)
    {
      exception.printStackTrace();
    }

    return objProperties;
  }

  /**
   * Sets up the shared logging flag first, because every later logging branch checks it.
   */
  public InterfaceExclusion()
  {
    _bLogging =
      config.getBooleanValue
      (
        decrypt("")
      );

    if (_bLogging)
    {
      final String METHOD =
        decrypt("");

      loggingClient.entry
      (
        CLASS,
        METHOD,
        new Object[] {""}
      );
    }

    final String METHOD = decrypt("");

    try
    {
      // Only whether this setting is null matters for loading; a non-null value just turns on
      // loading and is echoed in the log.
      String 
      sFilename =
        ConfigHolder.getSingleton().getResolvedValue
        (
          decrypt("")
        );

      if (null != sFilename)
      {
        if (_bLogging)
        {
          StringBuffer
          objBuffer =
            new StringBuffer();

          objBuffer.append(decrypt(""));
          objBuffer.append(sFilename);

          String
          sMessage =
            objBuffer.toString();

          System.out.println(sMessage);
        }

        Properties
        objProperties =
          loadProperties();

        Set
        setEntries =
          objProperties.entrySet();

        Iterator
        objIterator =
          setEntries.iterator();

        while (objIterator.hasNext())
        {
          Map.Entry
          objEntry =
            (Map.Entry)
              objIterator.next();

          String
          sMethod =
              objEntry.getKey().toString();

          // Properties entries carry only method names, so each is registered with no interface
          // and no descriptor and lands in the name-only table.
          register
          (
            null,
            sMethod,
            null
          );
        }
      }

      else
      {

        if (_bLogging)
        {
          StringBuffer
          objBuffer =
            new StringBuffer();

          objBuffer.append(decrypt(""));
          objBuffer.append(decrypt(""));
          objBuffer.append(decrypt(""));

          String
          sMessage =
            objBuffer.toString();

          loggingClient.text
          (
            CLASS,
            METHOD,
            sMessage,
            new Object[0]
          );
        }
      }
    }

    catch(Exception exception)
    {
      // Failures in construction are logged only when logging is on; they are never rethrown, so
      // the object is built with whatever entries were added before the error.
      if (_bLogging)
      {
        loggingClient.exception
        (
          CLASS,
          METHOD,
          exception
        );
      }
    }

    finally
    {
      if (_bLogging)
      {
        loggingClient.exit
        (
          CLASS,
          METHOD,
          null
        );
      }
    }
  }

  /**
   * Returns true on the first table that holds a matching key and false when none does; the
   * superclass is used only in the log message.
   */
  public boolean isExcluded
  (
    String   asClass,
    String   asSuperClass,
    String   asMethodName,
    String[] asInterfaces,
    String   asDescriptor
  )
  {
    final String METHOD = decrypt("");

    if (_bLogging)
    {
      StringBuffer
      objBuffer =
        new StringBuffer();

      objBuffer.append(decrypt(""));
        
      // The interfaces array is read here only when logging is on, to join the names for the entry
      // message.
      for (int i = 0; i < asInterfaces.length; i++)
      {
        if (0 < i)
        {
          objBuffer.append(decrypt(""));
        }

        objBuffer.append
        (
          asInterfaces[i]
        );
      }

      objBuffer.append(decrypt(""));

      String
      sMessage =
        objBuffer.toString();

      loggingClient.entry
      (
        CLASS,
        METHOD,
        new Object[]
        {
          asMethodName,
          sMessage
        }
      );
    }

    // Stays false unless a lookup succeeds, and is also the value returned when a lookup throws.
    boolean
    bRC =
      false;

    try
    {
      // Lookups go from general to specific: name alone, then name with descriptor, then per
      // interface name with interface and name with interface and descriptor.
      bRC = containsMethod(asMethodName);

      if (! bRC)
      {
        bRC =
          containsMethodWithDescriptor
          (
            asMethodName,
            asDescriptor
          );

        if (! bRC)
        {
          // The loop stops at the first interface that gives a match; for interfaces {A, B} with
          // only name+B registered, A's two keys miss and then B hits.
          for (int i = 0;(! bRC) && (asInterfaces.length != i); i++)
          {
            String
            sInterface =
              asInterfaces[i];

            bRC =
              containsMethodWithInterface
              (
                asMethodName,
                sInterface
              );

            if (! bRC)
            {
              bRC =
                containsMethodWithInterfaceAndDescriptor
                (
                  asMethodName,
                  sInterface,
                  asDescriptor
                );
            }
          }
        }
      }

      // Writes the decision to standard output together with the superclass, method name and
      // descriptor.
      if (_bLogging)
      {
        StringBuffer
        objBuffer =
          new StringBuffer();

        if (bRC)
        {
          objBuffer.append(decrypt(""));
        }

        else
        {
          objBuffer.append(decrypt(""));
        }

        objBuffer.append(asSuperClass);
        objBuffer.append("");
        objBuffer.append(asMethodName);
        objBuffer.append("");
        objBuffer.append(asDescriptor);
        objBuffer.append("");

        String
        sMessage =
          objBuffer.toString();

        System.out.println(sMessage);
      }
    }

    catch(Exception exception)
    {
      if (_bLogging)
      {
        loggingClient.exception
        (
          CLASS,
          METHOD,
          exception
        );
      }
    }

    finally
    {
      // The exit record carries the final decision, including the false default left after an
      // exception.
      if (_bLogging)
      {
        loggingClient.exit
        (
          CLASS,
          METHOD,
          new Boolean(bRC)
        );
      }
    }

    return bRC;
  }

  // Reverses the XOR encoding of the stored string constants.
  private static String decrypt(String asText)
  {
    // XORs each char with one of five keys chosen by position modulo 5, so an empty string comes
    // back empty and applying the method twice gives back the input.
    char[] acText = asText.toCharArray();

    for (int i = 0; i < acText.length; i++)
    {
      int iKey;

      switch (i % 5)
      {
        case 0:
          iKey = 114;
          break;
        case 1:
          iKey = 53;
          break;
        case 2:
          iKey = 118;
          break;
        case 3:
          iKey = 108;
          break;
        default:
          iKey = 95;
          break;
      }

      acText[i] = (char)(acText[i] ^ iKey);
    }

    return new String(acText);
  }
}
