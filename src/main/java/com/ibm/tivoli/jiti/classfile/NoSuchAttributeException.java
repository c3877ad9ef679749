package com.ibm.tivoli.jiti.classfile;

/**
 * Thrown to indicate that an attempt to access a class file, field,
 * method, or code attribute failed because the requested attribute
 * does not exist.
 */
public class NoSuchAttributeException extends Exception {
   private final static String COPYRIGHT = "";

   /**
    * Constructs a NoSuchAttributeException with a detail message of the specified attribute name.
    *
    * @param name the name of the attribute that was not found
    */
   public NoSuchAttributeException(String name) {
      super(xorDecode("")+name+xorDecode(""));
   }
   private static String xorDecode(String xorString) {
    char[] chars = xorString.toCharArray();
    int charsLength = chars.length;
    for (int i = 0; i < charsLength; i++) {
      int mod = i % 5;
      int xorKey = (mod==0) ? 40 : (mod==1) ? 31 : (mod==2) ? 38 : (mod==3) ? 8 : 41;
      chars[i] = (char)(chars[i] ^ xorKey);
    }
    return new String(chars);
  }
}
