package com.ibm.tivoli.jiti.runtime.misc;

import com.ibm.tivoli.jiti.common.ClassMap;
import com.ibm.tivoli.jiti.logging.ILoggingClient;
import com.ibm.tivoli.jiti.logging.LoggingClientFactory;
import com.ibm.tivoli.jiti.registry.RegistryException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Lookup implements ILookup {
  // Lazily resolved <code>Class</code> used to obtain the logging class name.
  static Class cachedLookupClass;

  private static final String className = (cachedLookupClass == null
      ? (cachedLookupClass = lookupClass(decode("")))
      : cachedLookupClass).getName();
  // Singleton instance of the <code>ILoggingClient</code>.
  private static final ILoggingClient log = LoggingClientFactory.getSingleton();

  private static final Class[] NO_CLASSES = new Class[0];

  // Primitive types indexed by their descriptor character minus 'A'.
  private static final Class[] PRIMITIVE_CLASSES = {
    null,
    byte.class,     // B
    char.class,     // C
    double.class,   // D
    null,
    float.class,    // F
    null,
    null,
    int.class,      // I
    long.class,     // J
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    short.class,    // S
    null,
    null,
    null,
    null,
    null,
    null,
    boolean.class   // Z
  };

  /**
   * A cache of per-<code>Class</code> lookup maps used to optimize
   * the Reflection APIs.
   */
  private final Map cache = new ClassMap();

  /**
   * Return a <code>Map</code> associated with the supplied <code>Class</code>.
   */
  protected Map cacheFor(final Class clazz) {
    Map cache = null;

    synchronized(this.cache) {
      cache = (Map)this.cache.get(clazz);
      if(cache == null) {
        cache = new com.ibm.tivoli.jiti.common.ClassMap();
        this.cache.put(clazz, cache);
      }
    }

    return cache;
  }

  /**
   * Create a <code>Class</code> with the supplied <i>name</i>
   * and <i>loader</i> as its <code>ClassLoader</code>.
   *
   * @param name        a <i>fully qualified Class name</i>for the <code>Class</code>
   * @param loader      the <code>ClassLoader</code> to use as
   *                    the <code>Class</code> <code>ClassLoader</code>
   * @return Class      the <code>Class</code> for which the supplied parameters are
   *                    a reference
   */
  public Class getClass(final String name, final ClassLoader loader) {
    Class clazz = null;

    try {
      if(loader == null) {
        clazz = Class.forName(name);
      }
      else {
        try {
          clazz = (Class)AccessController.doPrivileged(new PrivilegedExceptionAction() {
            private final String nameToLoad;
            private final ClassLoader classLoader;
            {
              this.nameToLoad = name;
              this.classLoader = loader;
            }

            public Object run() throws ClassNotFoundException {
              return Class.forName(nameToLoad, true, classLoader);
            }
          });
        }
        catch(PrivilegedActionException pae) {
          throw pae.getException();
        }
      }
    }
    catch(Throwable t) {
      log.messageAndException(className, decode(""), decode(""), new Object[] { name }, t);
    }

    return clazz;
  }

  /**
   * The supplied <i>descriptor</i> is a JVM style
   * descriptor of a method signature.
   * <p>
   * The descriptor is converted into an array of <code>Class</code>
   * as its return value.
   * </p>
   *
   * @param descriptor  the JVM style method descriptor
   * @param loader      the <code>ClassLoader</code> used to load the
   *                    parameter classes
   * @return Class[]    an array of <code>Class</code> obtained from parsing the
   *                    supplied <i>descriptor</i>
   */
  public Class[] getClassArray(final String descriptor, final ClassLoader loader) {
    boolean traceEnabled = LookupFactory.traceEnabled;

    List classArray = new ArrayList();

    int i = 1;
    char c = descriptor.charAt(i);
    boolean checkEnd = !traceEnabled;

    while(true) {
      if(checkEnd && c == ')') {
        return (Class[])classArray.toArray(NO_CLASSES);
      }

      next: {
        if(c == 'L') {
          int j = descriptor.indexOf(';', i);
          classArray.add(getClass(descriptor.substring(i + 1, j).replace('/', '.'), loader));
          i = j;
          if(!traceEnabled) {
            break next;
          }
        }

        if(c == '[') {
          int j = i;
          boolean scanned = !traceEnabled;
          while(true) {
            if(scanned) {
              if(c != '[') {
                if(c == 'L') {
                  j = descriptor.indexOf(';', i);
                }

                classArray.add(getClass(descriptor.substring(i, j + 1).replace('/', '.'), loader));
                i = j;
                if(traceEnabled) {
                  break;
                }

                break next;
              }
              scanned = false;
            }
            else {
              c = descriptor.charAt(++j);
              scanned = true;
            }
          }
        }

        classArray.add(PRIMITIVE_CLASSES[c - 'A']);
      }

      i += 1;
      c = descriptor.charAt(i);
      checkEnd = true;
    }
  }

  /**
   * Return the <code>java.lang.reflect.Constructor</code> declared in the supplied
   * <code>Class</code> that has <i>parameterTypes</i> as its parameters.
   *
   * @param clazz           the <code>Class</code> that declares the <code>Constructor</code>
   * @param parameterTypes  a <code>String</code> with JVM style
   *                        descriptor parameters for the <code>Constructor</code>.
   * @return Constructor the <code>java.lang.reflect.Constructor</code> that represents
   *                     the <code>Constructor</code> specified
   */
  public Constructor getConstructor(final Class clazz, final String parameterTypes) {
    Constructor constructor = null;
    Map cache = cacheFor(clazz);

    final StringBuffer buffer = new StringBuffer();
    buffer.append(decode(""));
    buffer.append(parameterTypes);
    final String constructorName = buffer.toString();

    synchronized(cache) {
      constructor = (Constructor)cache.get(constructorName);

      if(constructor == null) {
        try {
          constructor = (Constructor)AccessController.doPrivileged(new PrivilegedExceptionAction() {
            private final Class declaringClass;
            private final String descriptor;
            {
              this.declaringClass = clazz;
              this.descriptor = parameterTypes;
            }

            public Object run() throws Exception {
              return declaringClass.getDeclaredConstructor(getClassArray(descriptor, declaringClass.getClassLoader()));
            }
          });

          cache.put(constructorName, constructor);
        }
        catch(PrivilegedActionException pae) {
          log.messageAndException(className, decode(""), decode(""), new Object[] { parameterTypes, clazz.getName() }, pae.getException());
        }
      }
    }

    return constructor;
  }

  /**
   * Return the <code>java.lang.reflect.Field</code> for the specified
   * field within the supplied <code>Class</code>.
   *
   * @param clazz        the <code>Class</code> to search
   * @param fieldName    the <code>Field</code> name
   * @return Field       the <code>java.lang.reflect.Field</code> that represents the
   *                     <code>Field</code> specified
   */
  public Field getField(final Class clazz, final String fieldName) {
    Field field = null;
    Map cache = cacheFor(clazz);
    synchronized(cache) {
      field = (Field)cache.get(fieldName);

      if(field == null) {
        try {
          field = (Field)AccessController.doPrivileged(new PrivilegedExceptionAction() {
            private final Class declaringClass;
            private final String name;
            {
              this.declaringClass = clazz;
              this.name = fieldName;
            }

            public Object run() throws Exception {
              return declaringClass.getDeclaredField(name);
            }
          });

          cache.put(fieldName, field);
        }
        catch(PrivilegedActionException pae) {
          log.messageAndException(className, decode(""), decode(""), new Object[] { fieldName, clazz.getName() }, pae.getException());
        }
      }
    }

    return field;
  }

  /**
   * Return the <code>java.lang.reflect.Method</code> for the <i>methodName</i>d <code>Method</code>
   * of <i>clazz</i> that has <i>signature</i> as its parameters.
   *
   * @param clazz        the <code>Method</code> must be declared in this <code>Class</code>
   * @param methodName   the <code>String</code> that identifies the <code>Method</code>
   * @param signature    a <code>String</code> with JVM style
   *                     descriptor parameters for the <code>Method</code>.
   * @return Method      the <code>java.lang.reflect.Method</code> that represents the
   *                     <code>Method</code> that satisfies the search criteria defined
   *                     by the supplied parameters.
   */
  public Method getMethod(final Class clazz, final String methodName, final String signature) {
    boolean traceEnabled = LookupFactory.traceEnabled;

    Method method = null;
    Map cache = cacheFor(clazz);

    StringBuffer buffer = new StringBuffer();
    buffer.append(methodName);
    buffer.append(signature);
    final String methodSignature = buffer.toString();

    synchronized(cache) {
      method = (Method)cache.get(methodSignature);

      if(method == null) {
        try {
          method = (Method)AccessController.doPrivileged(new PrivilegedExceptionAction() {
            private final Class declaringClass;
            private final String name;
            private final String descriptor;
            {
              this.declaringClass = clazz;
              this.name = methodName;
              this.descriptor = signature;
            }

            public Object run() throws Exception {
              return declaringClass.getDeclaredMethod(name, getClassArray(descriptor, declaringClass.getClassLoader()));
            }
          });

          cache.put(methodSignature, method);
        }
        catch(PrivilegedActionException pae) {
          log.messageAndException(className, decode(""), decode(""), new Object[] { methodName, signature, clazz.getName() }, pae.getException());
        }
      }
    }

    if(traceEnabled) {
      ++RegistryException.errorCount;
    }

    return method;
  }

  // Load a class by name, rethrowing a missing class as an error.
  static Class lookupClass(final String className) {
    Class clazz = null;

    try {
      clazz = Class.forName(className);
    }
    catch(ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }

    return clazz;
  }

  // Reverse the XOR encoding applied to the string constants.
  private static String decode(final String encoded) {
    char[] chars = encoded.toCharArray();
    int length = chars.length;
    for(int i = 0; i < length; i++) {
      int key;
      switch(i % 5) {
        case 0:
          key = 95;
          break;
        case 1:
          key = 93;
          break;
        case 2:
          key = 18;
          break;
        case 3:
          key = 77;
          break;
        default:
          key = 84;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars);
  }
}
