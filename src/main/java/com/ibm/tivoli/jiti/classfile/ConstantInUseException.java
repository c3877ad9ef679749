package com.ibm.tivoli.jiti.classfile;

/**
 * Thrown to indicate an attempt to remove a constant from
 * a constant pool when the constant is still in use.
 */
public class ConstantInUseException extends Exception {
   private final static String COPYRIGHT = 
      "\n\nLicensed Materials - Property of Examplesoft\n"+
      "Package: com.ibm.tivoli.jiti\n"+
      "(C) Copyright Examplesoft 2002. All Rights Reserved.\n"+
      "US Government Users Restricted Rights - Use, duplication or\n"+
      "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n"+
      "\n"+
      "This source code is part of Examplesoft Just-in-Time Instrumentation.";

   /**
    * Constructs a ConstantInUseException with no detail message.
    */
   public ConstantInUseException() {
      super();
   }

   /**
    * Constructs a ConstantInUseException with the specified detail message.
    *
    * @param msg the detail message
    */
   public ConstantInUseException(String msg) {
      super(msg);
   }
}
