package com.ibm.tivoli.jiti.runtime.misc;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public interface ILookup {

  /**
   * Create a <code>Class</code> with the supplied <i>descriptor</i>
   * as its name and <i>reference</i> as its <code>ClassLoader</code>.
   *
   * @param descriptor  a <i>fully qualified Class name</i>for the <code>Class</code>
   * @param reference   a reference to an <code>ClassLoader</code> to use as
   *                    the <code>Class</code> <code>ClassLoader</code>
   * @return Class      the <code>Class</code> for which the supplied parameters are
   *                    a reference
   */
  Class getClass(String descriptor, ClassLoader reference);

  /**
   * The supplied <i>descriptor</i> is a JVM style
   * descriptor of a method signature.
   * <p>
   * The descriptor is converted into an array of <code>Class</code>
   * as its return value.
   * </p>
   *
   * @param descriptor  the JVM style method descriptor
   * @param reference   a reference to an <code>ClassLoader</code> used to
   *                    load the parameter classes
   * @return Class[]    an array of <code>Class</code> obtained from parsing the
   *                    supplied <i>descriptor</i>
   */
  Class[] getClassArray(String descriptor, ClassLoader reference);

  /**
   * Return the <code>java.lang.reflect.Constructor</code> for the <code>Class</code>
   * of <i>declaringClass</i> that has <i>parameterTypes</i> as its parameters.
   * <p>
   * The <code>Constructor</code> must be declared in the supplied <code>Class</code>
   * i.e. <code>Class.getDeclaredConstructor</code>.
   * </p>
   *
   * @param declaringClass  the <code>Constructor</code> must be declared
   *                        in this <code>Class</code>
   * @param parameterTypes  a <code>String</code> with JVM style
   *                        descriptor parameters for the <code>Constructor</code>.
   * @return Constructor    the <code>java.lang.reflect.Constructor</code> that
   *                        represents the <code>Constructor</code> that satisfies
   *                        the search criteria defined by the supplied parameters.
   */
  Constructor getConstructor(Class declaringClass, String parameterTypes);

  /**
   * Return the <code>java.lang.reflect.Field</code> for the <i>name</i>d
   * field within the <code>Class</code> of <i>declaringClass</i>
   * <p>
   * Calls <code>Class.getDeclaredField</code> to obtain the
   * <code>Field</code>.
   * </p>
   *
   * @param declaringClass  the <code>Class</code> to search for the <i>name</i>d <code>Field</code>
   * @param name            the <code>String</code> that names the <code>Field</code> to search for
   * @return Field          the <code>java.lang.reflect.Field</code> that represents the
   *                        <code>Field</code> that satisfies the search criteria defined by
   *                        the supplied parameters.
   */
  Field getField(Class declaringClass, String name);

  /**
   * Return the <code>java.lang.reflect.Method</code> for the <i>name</i>d <code>Method</code>
   * of <i>declaringClass</i> that has <i>parameterTypes</i> as its parameters.
   * <p>
   * The <code>Method</code> must be declared in the supplied <code>Class</code>
   * i.e. <code>Class.getDeclaredMethod</code>.
   * </p>
   *
   * @param declaringClass  the <code>Method</code> must be declared in this <code>Class</code>
   * @param name            the <code>String</code> that identifies the <code>Method</code>
   * @param parameterTypes  a <code>String</code> with JVM style
   *                        descriptor parameters for the <code>Method</code>.
   * @return Method         the <code>java.lang.reflect.Method</code> that represents the
   *                        <code>Method</code> that satisfies the search criteria defined
   *                        by the supplied parameters.
   */
  Method getMethod(Class declaringClass, String name, String parameterTypes);
}
