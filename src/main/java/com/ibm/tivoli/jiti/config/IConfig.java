package com.ibm.tivoli.jiti.config;

/**
 * The program's configuration: named values and the classes that implement
 * its interfaces.
 */
public interface IConfig
{
  /**
   * @param propertyName the name of a system property
   * @return its value, or null when it is not set or may not be read
   */
  String getSystemProperty(String propertyName);

  /**
   * Gets the class configured under the name of an interface.
   *
   * @param clazz the interface
   * @return the configured class
   * @throws ClassNotFoundException if the configured class cannot be loaded
   */
  Class getClass(Class clazz) throws ClassNotFoundException;

  /**
   * Gets the class named by a value.
   *
   * @param name the name of the value
   * @return the class, or null when the value is absent
   * @throws ClassNotFoundException if the class cannot be loaded
   */
  Class getClass(String name) throws ClassNotFoundException;

  /**
   * Creates an instance of the class configured for an interface.
   *
   * @param clazz the interface
   * @return the new instance
   * @throws ClassNotFoundException if the configured class cannot be loaded
   * @throws IllegalAccessException if it cannot be instantiated
   * @throws InstantiationException if it cannot be instantiated
   */
  Object newInstance(Class clazz) throws ClassNotFoundException,
                          IllegalAccessException, InstantiationException;

  /**
   * Creates an instance of the class configured for an interface, loaded
   * through the given loader.
   *
   * @param clazz the interface
   * @param loader the loader of the class
   * @return the new instance
   * @throws ClassNotFoundException if the configured class cannot be loaded
   * @throws IllegalAccessException if it cannot be instantiated
   * @throws InstantiationException if it cannot be instantiated
   */
  Object newInstance(Class clazz, ClassLoader loader)
         throws ClassNotFoundException, IllegalAccessException,
                InstantiationException;

  /**
   * @param name the name of a value
   * @return the value, or null when it is absent
   */
  String getValue(String name);

  /**
   * @param name the name of a value
   * @return whether the value is <code>true</code>
   */
  boolean getBooleanValue(String name);

  /**
   * @param name the name of a value
   * @return the value with its references to system properties expanded,
   *         empty when it is absent
   */
  String getResolvedValue(String name);
}
