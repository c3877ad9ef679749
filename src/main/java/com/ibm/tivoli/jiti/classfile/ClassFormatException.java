package com.ibm.tivoli.jiti.classfile;

/**
 * Thrown to abort reading or writing the class file if
 * the class file format is found to be bad.
 */
public class ClassFormatException extends RuntimeException {
   private final static String COPYRIGHT = 
      "\n\nLicensed Materials - Property of Examplesoft\n"+
      "Package: com.ibm.tivoli.jiti\n"+
      "(C) Copyright Examplesoft 2002. All Rights Reserved.\n"+
      "US Government Users Restricted Rights - Use, duplication or\n"+
      "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n"+
      "\n"+
      "This source code is part of Examplesoft Just-in-Time Instrumentation.";
   private Throwable cause;

   /**
    * Constructs a ClassFormatException with no detail message.
    */
   public ClassFormatException() {
   }

   /**
    * Constructs a ClassFormatException with the specified detail message.
    *
    * @param msg the detail message
    */
   public ClassFormatException(String msg) {
      super(msg);
   }

   /**
    * Constructs a ClassFormatException with the specified detail message and cause.
    *
    * @param msg the detail message
    * @param cause the cause
    */
   public ClassFormatException(String msg, Throwable cause) {
      super(msg);
      this.cause = cause;
   }

   /**
    * Constructs a ClassFormatException with the specified cause.
    *
    * @param cause the cause
    */
   public ClassFormatException(Throwable cause) {
      super((cause==null)?null:cause.toString());
      this.cause = cause;
   }

   /**
    * Returns the cause, if any.
    *
    * @return the cause, or null if there is no cause
    */
   public Throwable getCause() {
      return cause;
   }
public static boolean flag=false;
}
