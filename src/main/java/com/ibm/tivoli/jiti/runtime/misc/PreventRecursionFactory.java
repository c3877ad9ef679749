package com.ibm.tivoli.jiti.runtime.misc;

import com.ibm.tivoli.jiti.config.ConfigHolder;
import com.ibm.tivoli.jiti.logging.LoggingClientFactory;

public final class PreventRecursionFactory {
  // Singleton instance of the <code>IPreventRecursion</code>.
  private static IPreventRecursion instance = null;
  // Lazily resolved <code>Class</code> references.
  static Class cachedPreventRecursionInterface;
  static Class cachedFactoryClass;
  
  /**
   * PreventRecursionFactory is not designed to be instantiated or sub-classed.
   */
  private PreventRecursionFactory() {
    super();
  }
  
  /**
   * Get the singleton instance of the <code>IPreventRecursion</code>.
   *
   * @return the singleton instance of the <code>IPreventRecursion</code>.
   */
  public static IPreventRecursion getSingleton() {
    if(instance == null) {
      PreventRecursionFactory.initialize();
    }
    
    return instance;
  }
  
  /**
   * Initialize the singleton instance of the <code>IPreventRecursion</code>.
   * <p>
   * For some reason if we are unable to obtain an instance of the
   * <code>IPreventRecursion</code> specified in the configuration, the default
   * <code>PreventRecursion</code> will be used.
   * </p>
   */
  protected static synchronized void initialize() {
    if(instance == null) {
      try {
        instance = (IPreventRecursion)ConfigHolder.getSingleton().newInstance(cachedPreventRecursionInterface == null
            ? (cachedPreventRecursionInterface = preventRecursionFactoryClass(decode("")))
            : cachedPreventRecursionInterface);
      }
      catch(Throwable t) {
        // Log/report our failure before using the default <code>IPreventRecursion</code>
        LoggingClientFactory.getSingleton().exception((cachedFactoryClass == null
            ? (cachedFactoryClass = preventRecursionFactoryClass(decode("")))
            : cachedFactoryClass).getName(), decode(""), t);
        instance = new com.ibm.tivoli.jiti.runtime.misc.PreventRecursion();
      }
    }
  }
  
  static Class preventRecursionFactoryClass(final String className) {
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
          key = 57;
          break;
        case 1:
          key = 32;
          break;
        case 2:
          key = 127;
          break;
        case 3:
          key = 122;
          break;
        default:
          key = 55;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars);
  }
}
