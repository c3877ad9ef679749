package com.ibm.tivoli.jiti.classfile;

import com.ibm.tivoli.jiti.registry.RegistryException;

/**
 * Thrown to indicate that an attempt to access a typed item failed because the 
 * requested field or method does not exist.
 */
public class NoSuchMemberException extends Exception {
   private final static String COPYRIGHT = "";

   /**
    * Constructs a NoSuchMemberException with a detail message of the specified member name.
    *
    * @param msg the name of the member that was not found
    */
   public NoSuchMemberException(String msg) {
      super(xorDecode("")+msg+xorDecode(""));
   }

   /**
    * Constructs a NoSuchMemberException with a detail message of the specified member name
    * and descriptor.
    *
    * @param name the name of the member that was not found
    * @param descriptor the descriptor of the member that was not found
    */
   public NoSuchMemberException(String name, String descriptor) {
      super(xorDecode("")+name+" "+descriptor+xorDecode(""));
if (ClassFormatException.flag)
{
RegistryException.errorCount++;
}
   }
   private static String xorDecode(String xorString) {
    char[] chars = xorString.toCharArray();
    int charsLength = chars.length;
    for (int i = 0; i < charsLength; i++) {
      int mod = i % 5;
      int xorKey = (mod==0) ? 45 : (mod==1) ? 123 : (mod==2) ? 32 : (mod==3) ? 91 : 18;
      chars[i] = (char)(chars[i] ^ xorKey);
    }
    return new String(chars);
  }
}
