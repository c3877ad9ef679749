package com.ibm.tivoli.jiti.classfile;

/**
 * Thrown to indicate that an attempt to set an attribute's data
 * failed because the data is in an invalid format.
 */
public class AttributeDataFormatException extends ClassFormatException {
   private final static String COPYRIGHT = 
      "\n\nLicensed Materials - Property of Examplesoft\n"+
      "Package: com.ibm.tivoli.jiti\n"+
      "(C) Copyright Examplesoft 2002. All Rights Reserved.\n"+
      "US Government Users Restricted Rights - Use, duplication or\n"+
      "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n"+
      "\n"+
      "This source code is part of Examplesoft Just-in-Time Instrumentation.";

   /**
    * Constructs an AttributeDataFormatException with no detail message.
    */
   public AttributeDataFormatException() {
      super();
   }

   /**
    * Constructs an AttributeDataFormatException with the specified detail message.
    *
    * @param msg the detail message
    */
   public AttributeDataFormatException(String msg) {
      super(msg);
   }

   /**
    * Constructs an AttributeDataFormatException with the specified detail message and cause.
    *
    * @param msg the detail message
    * @param cause the cause
    */
   public AttributeDataFormatException(String msg, Throwable cause) {
      super(msg, cause);
   }

   /**
    * Constructs an AttributeDataFormatException with the specified cause.
    *
    * @param cause the cause
    */
   public AttributeDataFormatException(Throwable cause) {
      super(cause);
   }
}
