package com.ibm.tivoli.jiti.classfile;

/**
 * Thrown to indicate that an attempt to add a duplicate
 * attribute to a class file, field, method, or code attribute
 * failed because each attribute name can only be used once.
 */
public class DuplicateAttributeException extends Exception {
   private final static String COPYRIGHT = "";

   /**
    * Constructs a DuplicateAttributeException with the specified detail message.
    *
    * @param msg the detail message
    */
   public DuplicateAttributeException(String msg) {
      super(xorDecode("")+msg+xorDecode(""));
   }
   private static String xorDecode(String xorString) {
    char[] chars = xorString.toCharArray();
    int charsLength = chars.length;
    for (int i = 0; i < charsLength; i++) {
      int mod = i % 5;
      int xorKey = (mod==0) ? 71 : (mod==1) ? 18 : (mod==2) ? 1 : (mod==3) ? 4 : 83;
      chars[i] = (char)(chars[i] ^ xorKey);
    }
    return new String(chars);
  }
}
