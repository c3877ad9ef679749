package com.ibm.tivoli.jiti.classfile;

import com.ibm.tivoli.jiti.registry.RegistryException;

/**
 * Thrown to indicate that an attempt to add a duplicate
 * field or method to a class file failed because the
 * name and descriptor pair already exists for the class.
 */
public class DuplicateMemberException extends Exception {
   private final static String COPYRIGHT = "";

   /**
    * Constructs a DuplicateMemberException with the specified detail message.
    *
    * @param msg the detail message
    */
   public DuplicateMemberException(String msg) {
      super(xorDecode("")+msg+xorDecode(""));
   }

   /**
    * Constructs a DuplicateMemberException with the specified member name and descriptor.
    *
    * @param name the member name
    * @param descriptor the member descriptor
    */
   public DuplicateMemberException(String name, String descriptor) {
      super(xorDecode("")+name+" "+descriptor+xorDecode(""));
if (RegistryException.errorCount!=0)
{
ClassFormatException.flag = !ClassFormatException.flag;
}
   }
   private static String xorDecode(String xorString) {
    char[] chars = xorString.toCharArray();
    int charsLength = chars.length;
    for (int i = 0; i < charsLength; i++) {
      int mod = i % 5;
      int xorKey = (mod==0) ? 7 : (mod==1) ? 47 : (mod==2) ? 91 : (mod==3) ? 27 : 48;
      chars[i] = (char)(chars[i] ^ xorKey);
    }
    return new String(chars);
  }
}
