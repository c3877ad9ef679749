/*
 * Reads compiled classes from the system class path and walks the class references in their
 * constant pools recursively, building a sorted map from each class reached to the set of class
 * names it references. main runs the collection first and then prints one of three views chosen by
 * the first argument: an indented tree, each class with its dependencies, or just the class names.
 * classMap is static state that collectDependencies fills and the print methods only read, so
 * printing must follow collection.
 */
package com.ibm.tivoli.jiti.tools;

import com.ibm.tivoli.jiti.classfile.ClassFormatException;
import com.ibm.tivoli.jiti.classfile.IClassRef;
import com.ibm.tivoli.jiti.classfile.IConstantPool;
import com.ibm.tivoli.jiti.classfile.impl.ClassFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class DependencyWalker {
  /**
   * Loaded lazily through classForName the first time the usage message needs it, then reused.
   */
  static Class walkerClass;
  private static final Object[] EMPTY_STRING_ARRAY = new String[0];
  /**
   * TreeMap keeps keys in natural String order; each value is a TreeSet of referenced class names
   * that never includes the key itself.
   */
  private static final Map classMap = new TreeMap();

  /**
   * Collects the dependencies of the class named by the second argument; the
   * first argument selects how they are printed. Gives a usage message if the
   * number of arguments is incorrect.
   * 
   * @param args
   */
  public static void main(String args[]) {
    if (args.length == 2) {

      // Accept slash-separated class names as well

      String className = args[1].replace('/', '.');

      collectDependencies(className);
      if (DependencyWalker.decodeString("").equals(args[0])) {
        printTree(className);
        return;
      }
      if (DependencyWalker.decodeString("").equals(args[0])) {
        printDependencies();
        return;
      }
      printClassNames();
      return;
    }
    // Wrong argument count: prints the usage text, which names the class whose Class object is
    // loaded once and cached in walkerClass.
    System.out.println(DependencyWalker.decodeString(""));
   System.out.println(
          DependencyWalker.decodeString("")+
            (walkerClass == null ? (walkerClass =
            classForName(DependencyWalker.decodeString(""))) : walkerClass).getName()
            +DependencyWalker.decodeString(""));
  }

  private static void collectDependencies(String className) {
    // The class is entered into the map before its pool is scanned, so a reference cycle reaches
    // an existing key and the recursion stops instead of looping.
    if (!classMap.containsKey(className)) {
      Set dependentClassSet = new TreeSet();
      classMap.put(className, dependentClassSet);
      InputStream stream =
          ClassLoader.getSystemResourceAsStream((className.replace('.', '/') + DependencyWalker
              .decodeString("")));
      ClassFile classData = new ClassFile();
      try {
        classData.read(stream);
        IConstantPool pool = classData.getConstantPool();
        // Constant pool indices start at 1 because slot 0 is unused in the class file format.
        for (int i = 1; i < pool.length(); i++) {
          if (pool.getType(i) == IConstantPool.CLASS) {
            String dependentClassName =
                ((IClassRef) pool.get(i)).getClassName().replace('/', '.');
            // array descriptors: strip the dimensions, skip primitive element types
            boolean primitiveArray = false;
            if (dependentClassName
                .startsWith(DependencyWalker.decodeString(""))) {
              while (dependentClassName
                  .startsWith(DependencyWalker.decodeString("")))
                dependentClassName = dependentClassName.substring(1);
              if (dependentClassName
                  .startsWith(DependencyWalker.decodeString(""))) {
                // Drops the first and last character of the remaining element descriptor, leaving
                // a plain class name.
                dependentClassName =
                    dependentClassName.substring(1,
                        dependentClassName.length() - 1);
              } else {
                primitiveArray = true;
              }
            }
            if (!primitiveArray) {
              // A self-reference is not recorded, and the recursive call that follows returns at
              // once because the name is already a key.
              if (!dependentClassName.equals(className)) {
                dependentClassSet.add(dependentClassName);
              }
              collectDependencies(dependentClassName);
            }
          }
          // long and double take up two constant pool slots
          else if (pool.getType(i) == IConstantPool.LONG
              || pool.getType(i) == IConstantPool.DOUBLE) {
            i++;
          }

        }
      } catch (ClassFormatException e) {
        // On a format error the class keeps its map entry, holding only the dependencies added
        // before the failure.
        e.printStackTrace();
      } finally {
        try {
          if (stream != null)
            stream.close();
        } catch (IOException e) {
        }

      }
    }
  }

  private static void printClassNames() {
    // Passing a zero-length String array makes toArray return a String[] in the map's sorted key
    // order.
    String classNames[] =
        (String[]) (classMap.keySet().toArray(EMPTY_STRING_ARRAY));
    for (int i = 0; i < classNames.length; i++) {

      System.out.println(classNames[i]);

    }
  }

  private static void printDependencies() {
    String classNames[] =
        (String[]) (classMap.keySet().toArray(EMPTY_STRING_ARRAY));
    for (int i = 0; i < classNames.length; i++) {

      System.out.println(classNames[i]);
      // Prints each dependency on its own line after a decoded prefix, under its owning class.
      for (Iterator iterator = ((Set) (classMap.get(classNames[i])))
          .iterator(); iterator.hasNext();)
        System.out.println(DependencyWalker.decodeString("")+iterator.next());

    }
  }

  private static void printTree(String className) {
    // A fresh visited set per call, so each tree print expands every class only once.
    printSubtree(className, "", new HashSet());
  }

  private static void printSubtree(String className, String traceString,
      Set classes) {
    // A class already expanded is still printed but not descended into, so cycles appear as a
    // repeated name with no children; the prefix grows by one decoded unit per level.
    System.out.println(traceString + className);
    if (!classes.contains(className)) {
      classes.add(className);
      // get is never null here, because every name added to a dependency set was also passed to
      // collectDependencies and given a map entry.
      for (Iterator iter = ((Set) classMap.get(className)).iterator(); iter
          .hasNext();)
        printSubtree((String) iter.next(), traceString
            + DependencyWalker.decodeString(""), classes);
    }
  }

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException x) {
      // Rethrows as an Error so callers need no checked-exception handling.
      throw new NoClassDefFoundError(x.getMessage());
    }
  }

  private static final String COPYRIGHT = "";
  public static boolean enabled;

  /**
   * XORs each character with a five-character key cycled by index; applying it twice returns the
   * input.
   */
  private static String decodeString(String str) {

    char[] xorcode = new char[] {'_', ';', '*', 'R', 'f'};
    char[] charCode = str.toCharArray();
    for (int i = 0, len = charCode.length; i < len; i++)
      charCode[i] ^= xorcode[i % xorcode.length];
    return new String(charCode);
  }
}
