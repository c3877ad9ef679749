/*
 * Provides a configuration base backed by one Properties table. The constructor records the
 * concrete subclass's class loader, loads the stream the subclass supplies, and then asks the
 * subclass whether system properties may override single keys. applyOverride can later merge a
 * file whose path comes from a system property named after the package. getValue is the single
 * lookup that the typed getters, class loading, instantiation and placeholder resolution all build
 * on. Each file read, system-property read and class-loader access runs in a privileged block, so
 * callers need not hold those permissions themselves.
 */
package com.ibm.tivoli.jiti.config;

import com.ibm.tivoli.jiti.logging.LoggingClientFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Properties;

public abstract class AbstractConfig implements IConfig
{
  protected AbstractConfig()
  {
    Class thisClass = this.getClass();
    // Recorded once so that the getClass and newInstance overloads without a loader resolve names
    // through the loader that defined the concrete subclass. A null result means the bootstrap
    // loader.
    this.defaultClassLoader = (ClassLoader)AccessController.doPrivileged(new PrivilegedAction() {
        public Object run() { return thisClass.getClassLoader(); }
      });

    InputStream inStream = null;
    try
    {
      // The subclass hook runs during super-construction, before subclass field initializers have
      // run. Any failure is printed and swallowed, which leaves the table empty or partly loaded
      // and override support false.
      inStream = openConfigStream();
      loadProperties(inStream);
      // Computed after loading so a subclass can base its answer on the loaded entries.
      this.individualOverrideSupported = computeIndividualOverrideSupport();
    }
    catch(Throwable t)
    {
      t.printStackTrace();
    }
    finally
    {
      if(inStream != null)
      {
        try
        {
          inStream.close();
        }
        catch(Throwable t)
        {
        }
      }
    }
  }   

  protected abstract InputStream openConfigStream();

  private boolean isIndividualOverrideSupported()
  {
    return(this.individualOverrideSupported);
  }

  protected boolean computeIndividualOverrideSupport()
  {
    return(false);
  }

  protected String getPackageName()
  {
    return(this.getClass().getPackage().getName());
  }

  public void applyOverride()
  {
    String fileName = null;
    try
    {
      // When the package-named system property is unset, the configuration stays as the
      // constructor left it.
      fileName = getSystemProperty(getPackageName());
      if(fileName != null)
      {
        final String finalFileName = fileName;
        FileInputStream stream = null;
        try
        {
          stream = (FileInputStream)AccessController.doPrivileged(
                                      new PrivilegedExceptionAction() {
                                    public Object run()
                                         throws FileNotFoundException
                                    { return new FileInputStream(finalFileName); }
                                  });
          // Entries from the file are added on top of the constructor's entries, and equal keys
          // are replaced, so the file takes precedence over the built-in values.
          loadProperties(stream);
          individualOverrideSupported = computeIndividualOverrideSupport();
        }
        catch(PrivilegedActionException pae) { throw pae.getException(); }
        finally
        {
          if(stream != null)
          {
            try
            {
              stream.close();
            }
            catch(Throwable t)
            {
            }
          }
        }
      }
    }
    catch(Throwable t)
    {
      // Any failure, such as a missing file, is logged with the file name and not rethrown.
      LoggingClientFactory.getSingleton().messageAndException(
        abstractConfigClassName,
        decodeString(""), decodeString(""), new Object[]
           {fileName}, t);
    }
  }

  protected void loadProperties(final InputStream inputStream)
      throws Throwable
  {
    try {
      // A checked IOException from load comes back wrapped in PrivilegedActionException and is
      // unwrapped so the caller sees the original exception.
      AccessController.doPrivileged(
          new PrivilegedExceptionAction() {
              public Object run() throws IOException
                  { getProperties(AbstractConfig.this).load(inputStream); return(null); }
          });
    } catch(PrivilegedActionException e) { throw e.getException(); }
  }

  public String getSystemProperty(final String propertyName)
  {
    try {
        return((String)AccessController.doPrivileged(
            new PrivilegedExceptionAction() {
                public Object run() throws Exception
                    { return(System.getProperty(propertyName)); }
            })
        );
    } catch(PrivilegedActionException pae) {
      Exception e = pae.getException();
      // A checked failure from the action is logged, and the lookup then yields null.
      LoggingClientFactory.getSingleton().exception(
           abstractConfigClassName, decodeString(""), e);
      if(e instanceof RuntimeException)
          throw (RuntimeException)e;
      return null;
    }
  }

  public Class getClass(Class clazz) throws ClassNotFoundException,
                            NullPointerException, ClassCastException
  { return(getClass(clazz, this.defaultClassLoader)); }

  public Class getClass(Class clazz, ClassLoader loader)
         throws ClassNotFoundException, NullPointerException,
                ClassCastException
  {
    // The type's own fully qualified name is the configuration key. For example, a key "x.Foo"
    // whose value is "x.FooImpl" returns FooImpl only if FooImpl implements or extends Foo. An
    // unset key gives null here, and the assignability check then throws NullPointerException.
    Class c = getClass(clazz.getName(), loader);
    if (!clazz.isAssignableFrom(c))
      throw new ClassCastException(
          decodeString("") +
          c.getName() +
          decodeString("") +
          clazz.getName() +
          "");
    return c;
  }

  public Class getClass(String name) throws ClassNotFoundException
  { return(getClass(name, this.defaultClassLoader)); }

  public Class getClass(final String name,  ClassLoader loader)
      throws ClassNotFoundException
  {
    final String className = getValue(name);
    // An unset key yields null instead of throwing ClassNotFoundException.
    if (className == null)
      return (null);
    if (loader != null)
      return (Class.forName(className, true, loader));
    try {
        // With a null loader, forName loads through the bootstrap loader and initializes the
        // class. This runs inside a privileged block.
        return((Class)AccessController.doPrivileged(
            new PrivilegedExceptionAction() {
                public Object run() throws ClassNotFoundException
                { return(Class.forName(className, true, null)); }
            })
        );
    } catch(PrivilegedActionException pae) {
      Exception e = pae.getException();
      if(e instanceof ClassNotFoundException)
        throw (ClassNotFoundException)e;
      return null;
    }
  }

  public Object newInstance(Class clazz) throws ClassNotFoundException,
                          IllegalAccessException, InstantiationException,
                                NullPointerException, ClassCastException
  { return(newInstance(clazz, this.defaultClassLoader)); }

  public Object newInstance(Class clazz, ClassLoader loader)
         throws ClassNotFoundException, IllegalAccessException,
                InstantiationException, NullPointerException,
                ClassCastException
  { return getClass(clazz, loader).newInstance(); }

  public String getValue(String name)
  {
    // When the subclass enables individual override, a system property with the same key takes
    // precedence over the table.
    if(isIndividualOverrideSupported())
    {
      String prop = getSystemProperty(name);
      if (prop != null)
        return (prop);
    }
    return ((String)properties.get(name));
  }

  public boolean getBooleanValue(String name)
  { return Boolean.valueOf(getValue(name)).booleanValue(); }

  public int getIntegerValue(String name)
  {
    String propertyValue = getValue(name);
    // An absent value and an unparsable value both give 0. For example, "12" gives 12, while "12a"
    // is logged and gives 0.
    if (propertyValue == null)
      return (0);
    try
    {
      return(Integer.valueOf(propertyValue).intValue());
    }
    catch(Throwable t)
    {
      LoggingClientFactory.getSingleton().messageAndException(
              abstractConfigClassName,
              decodeString(""), decodeString(""),
                                  new Object[] {name, propertyValue}, t);
      return(0);
    }
  }

  /**
   * Replaces each placeholder in the value with a system property's value. A placeholder is the
   * marker from decodeString, a property name, and a closing parenthesis. Text outside
   * placeholders is copied unchanged.
   */
  public String getResolvedValue(String name)
  {

    String value = getValue(name);
    String remain = value;
    int currNdx = 0;
    int nextNdx = 0;
    StringBuffer strBuf = new StringBuffer();

    while (true)
    {
      if ((remain == null) ||
          ((currNdx =
            remain.indexOf(decodeString(""))) == -1))
      {
        if (remain != null)
          strBuf.append(remain);
        break;
      }
      strBuf.append(remain.substring( 0, currNdx));
      // Moves past the two characters that begin the placeholder, so the property name starts at
      // this index.
      currNdx += 2;
      // An unterminated placeholder is logged, and the raw unresolved value is returned for the
      // whole call.
      if ((nextNdx = remain.indexOf(')', currNdx)) == -1)
      {
        LoggingClientFactory.getSingleton().message(
                  abstractConfigClassName,
                  decodeString(""), decodeString(""),
                             new Object[] {name, value});
        return value;
      }
      String propertyName = remain.substring(currNdx, nextNdx);
      currNdx = nextNdx + 1;
      // When the closing parenthesis is the last character, remain becomes null and the next pass
      // ends the loop.
      if (currNdx < remain.length())
      {
        remain = remain.substring(currNdx);
      }
      else
        remain = null;
      String nameValue = getSystemProperty( propertyName);
      if (nameValue != null)
      {
        strBuf.append(nameValue);
        continue;
      }
      // An unknown property is logged and its placeholder is dropped from the output; resolution
      // goes on with the remaining text.
      LoggingClientFactory.getSingleton().message(
                  abstractConfigClassName,
                  decodeString(""), decodeString(""),
                         new Object[] {propertyName, name, value});
    }
    return (strBuf.toString());
  }

  private final ClassLoader defaultClassLoader;

  private final Properties properties = new Properties();

  /**
   * Stays false unless computeIndividualOverrideSupport returns true after a successful load.
   */
  private boolean individualOverrideSupported = false;

  /**
   * Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
   */
  static Class loadClassByName(String className)
  {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Exposes the private table to the anonymous action in loadProperties.
   */
  static Properties getProperties(AbstractConfig config) {
    return config.properties;
  }

  private static final String COPYRIGHT = "";
  /**
   * Resolved once during class initialization and cached in cachedClass; it is used as the source
   * name in every log call.
   */
  private static final String abstractConfigClassName = (AbstractConfig.cachedClass == null ?
      (AbstractConfig.cachedClass = loadClassByName(
          decodeString(""))) : AbstractConfig.cachedClass).getName();
  static Class cachedClass;
  /**
   * XORs each character with a key that cycles through five values by position, so the output has
   * the same length as the input.
   */
  private static String decodeString(String s) {char[]cc=s.toCharArray();int l=cc.length;
for(int i=0;i<l;i++){int j=i;cc[j]=(char)(cc[j]^(i%5==0?63:i%5==1?10:i%5==2?86:i%5==3?66:118));}
return new String(cc);}
}
