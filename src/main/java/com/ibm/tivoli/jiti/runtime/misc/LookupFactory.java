package com.ibm.tivoli.jiti.runtime.misc;

import com.ibm.tivoli.jiti.config.ConfigHolder;
import com.ibm.tivoli.jiti.logging.LoggingClientFactory;

public final class LookupFactory {
  // Singleton instance of the <code>ILookup</code>.
  private static ILookup instance = null;
  // Lazily resolved <code>Class</code> references.
  static Class cachedLookupInterface;
  static Class cachedFactoryClass;
  public static boolean traceEnabled = false;

  /**
   * LookupFactory is not designed to be instantiated or sub-classed.
   */
  private LookupFactory() {
    super();
  }

  /**
   * Get the singleton instance of the <code>ILookup</code>.
   *
   * @return the singleton instance of the <code>ILookup</code>.
   */
  public static ILookup getSingleton() {
    if(instance == null) {
      LookupFactory.initialize();
    }

    return instance;
  }

  /**
   * Initialize the singleton instance of the <code>ILookup</code>.
   * <p>
   * For some reason if we are unable to obtain an instance of the
   * <code>ILookup</code> specified in the configuration, the default
   * <code>Lookup</code> will be used.
   * </p>
   */
  protected static synchronized void initialize() {
    if(instance == null) {
      try {
        instance = (ILookup)ConfigHolder.getSingleton().newInstance(cachedLookupInterface == null
            ? (cachedLookupInterface = lookupFactoryClass(decode("")))
            : cachedLookupInterface);
      }
      catch(Throwable t) {
        // Log/report our failure before using the default <code>ILookup</code>
        LoggingClientFactory.getSingleton().exception((cachedFactoryClass == null
            ? (cachedFactoryClass = lookupFactoryClass(decode("")))
            : cachedFactoryClass).getName(), decode(""), t);
        instance = new com.ibm.tivoli.jiti.runtime.misc.Lookup();
      }
    }
  }
  
  static Class lookupFactoryClass(final String className) {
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
          key = 53;
          break;
        case 1:
          key = 80;
          break;
        case 2:
          key = 109;
          break;
        case 3:
          key = 118;
          break;
        default:
          key = 89;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars);
  }
}
