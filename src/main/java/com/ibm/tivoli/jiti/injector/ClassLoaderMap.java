/*
 * Records which class loader defines each class name, per thread and globally, so
 * getDefiningClassLoader can answer during a class definition. put pushes the name onto a
 * per-thread key stack and stores the loader in the thread's map; it also stores the loader in a
 * global map when no names are watched or the name is watched. Unless ControlFlow.mode is 0 with a
 * non-null name, the loader is also pushed on a per-thread value stack. remove pops the same
 * stacks, so each put must be matched by a remove on the same thread, innermost first.
 */
package com.ibm.tivoli.jiti.injector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class ClassLoaderMap
{
   private static final String COPYRIGHT = "";

   /**
    * Becomes true on the first put and never goes back; until then getDefiningClassLoader returns
    * null without looking anything up.
    */
   private static boolean enabled = false;
   /**
    * Names whose loaders are also copied into globalLoaders; when the set is empty, every non-null
    * name is copied.
    */
   private static Set watchedNames = new HashSet();
   private static Map globalLoaders = new HashMap();
   /**
    * Keyed by Thread in WeakHashMaps, so a dead thread's map and stacks can be dropped once the
    * Thread is collected.
    */
   private static Map threadLoaders = new WeakHashMap();
   private static Map threadValues = new WeakHashMap();
   private static Map threadKeys = new WeakHashMap();

   public static class Flag
   {
      /**
       * Set only at the end of the static initializer, so true means debug has been read.
       */
      public static boolean initialized = false;
   }

   /**
    * Creates the map on first use, so callers never see null.
    */
   private static Map currentThreadLoaders()
   {
      Thread current = Thread.currentThread();
      Map map = (Map)threadLoaders.get(current);
      if (map == null)
      {
         map = new HashMap();
         threadLoaders.put(current, map);
      }
      return map;
   }

   private static List currentThreadValues()
   {
      Thread current = Thread.currentThread();
      List list = (List)threadValues.get(current);
      if (list == null)
      {
         list = new ArrayList();
         threadValues.put(current, list);
      }
      return list;
   }

   private static List currentThreadKeys()
   {
      Thread current = Thread.currentThread();
      List list = (List)threadKeys.get(current);
      if (list == null)
      {
         list = new ArrayList();
         threadKeys.put(current, list);
      }
      return list;
   }

   /**
    * A name already present is reported in debug mode and then overwritten, so the latest loader
    * wins.
    */
   private static void putGlobal(String name, Object loader)
   {
      if (globalLoaders.containsKey(name))
      {
         StringBuffer buffer = new StringBuffer();
         buffer.append(xorDecode(""));
         buffer.append(name);
         buffer.append("");
         debugPrint(buffer.toString());
      }
      globalLoaders.put(name, loader);
   }

   public static synchronized void put(String name, Object loader)
   {
      // Read once at entry, so a change to ControlFlow.mode during this call does not affect it.
      int mode = ControlFlow.mode;
      try
      {
         enabled = true;
         // Null names are pushed too; a null on top of this stack tells getDefiningClassLoader to
         // use the top of the value stack.
         currentThreadKeys().add(0, name);
         if (name != null)
         {
            Map threadMap = currentThreadLoaders();
            if (threadMap.containsKey(name))
            {
               StringBuffer buffer = new StringBuffer();
               buffer.append(xorDecode(""));
               buffer.append(name);
               buffer.append("");
               debugPrint(buffer.toString());
            }
            threadMap.put(name, loader);
            if (watchedNames.isEmpty() || watchedNames.contains(name))
               putGlobal(name, loader);
            // With mode 0 a named loader is kept only in the maps, and remove must skip the
            // value-stack pop for it.
            if (mode == 0)
               return;
         }
         // Reached for a null name or a non-zero mode, so a null key on top always has a value
         // pushed with it.
         currentThreadValues().add(0, loader);
      }
      catch (Throwable t)
      {
         if (debug)
            t.printStackTrace();
      }
   }

   /**
    * Checks the thread's own map first, then a pending null-named put on this thread, then the
    * global map; if all miss, debug mode reports it and the result is null.
    */
   public static synchronized ClassLoader getDefiningClassLoader(String name)
   {
      ClassLoader loader = null;
      if (enabled)
      {
         Map threadMap = currentThreadLoaders();
         if (threadMap.containsKey(name))
         {
            loader = (ClassLoader)threadMap.get(name);
         }
         else
         {
            List keyList = currentThreadKeys();
            if (!keyList.isEmpty() && keyList.get(0) == null)
            {
               loader = (ClassLoader)currentThreadValues().get(0);
            }
            else
            {
               if (globalLoaders.containsKey(name))
               {
                  loader = (ClassLoader)globalLoaders.get(name);
               }
               else
               {
                  StringBuffer buffer = new StringBuffer();
                  buffer.append(xorDecode(""));
                  buffer.append(name);
                  buffer.append("");
                  debugPrint(buffer.toString());
               }
            }
         }
      }
      return loader;
   }

   /**
    * Must undo the matching put: the key stack is always popped, the value stack only for a null
    * name or a non-zero mode, mirroring put.
    */
   public static synchronized void remove(String name)
   {
      try
      {
         if (name != null)
         {
            currentThreadLoaders().remove(name);
            // Reads the current mode, not the mode that put saw.
            if (ControlFlow.mode != 0)
               currentThreadValues().remove(0);
         }
         else
            currentThreadValues().remove(0);
         currentThreadKeys().remove(0);
      }
      catch (Throwable t)
      {
         if (debug)
            t.printStackTrace();
      }
   }

   public static boolean isEnabled()
   {
      return enabled;
   }

   public static synchronized void addWatch(String name)
   {
      watchedNames.add(name);
   }

   private static void debugPrint(String message)
   {
      if (debug)
         System.err.println(message);
   }

   // Decodes an obfuscated string literal in place
   private static void xorDecode(char[] message)
   {
      // XORs each character with the key character at index modulo 5, in place; applying it twice
      // restores the input.
      int size = message.length;
      char[] key = new char[] { 'b', 'g', 'p', 's', '\'' };
      int keyLength = key.length;

      for (int index = 0; index < size; index++)
         message[index] ^= key[index % keyLength];
   }

   private static String xorDecode(String string)
   {
      char[] message = string.toCharArray();
      xorDecode(message);
      return new String(message);
   }

   static Class classLoaderMapClass;

   /**
    * Turns a ClassNotFoundException into NoClassDefFoundError, an unchecked error, so callers
    * inside field initializers need no try block.
    */
   static Class loadClass(String name)
   {
      try
      {
         return Class.forName(name);
      }
      catch (ClassNotFoundException e)
      {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /**
    * Declared before the static block, so it is false when the block assigns it.
    */
   private static boolean debug = false;

   static
   {
      try
      {
         // Boolean.getBoolean reads a system property named after this class plus a suffix; a
         // SecurityException leaves debug false.
         debug = Boolean.getBoolean(new StringBuffer().append((classLoaderMapClass == null ? (classLoaderMapClass = loadClass(xorDecode("")))
               : classLoaderMapClass).getName()).append(xorDecode("")).toString());
      }
      catch (SecurityException e)
      {
         e.printStackTrace();
      }
      Flag.initialized = true;
   }
}
