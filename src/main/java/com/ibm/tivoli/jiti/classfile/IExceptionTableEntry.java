package com.ibm.tivoli.jiti.classfile;

/**
 * A method code exception table entry.
 */
public interface IExceptionTableEntry {
   /** the size in bytes of one entry in the exception table. */
   public final static int ENTRY_SIZE = 8;

   /**
    * Returns the try start pc.
    *
    * @return the try start pc
    */
   public int getStartPC();

   /**
    * Returns the try end pc.
    *
    * @return the try end pc
    */
   public int getEndPC();

   /**
    * Returns the handler pc.
    *
    * @return the handler pc
    */
   public int getHandlerPC();

   /**
    * Returns the name of the class to catch.
    *
    * @return the name of the class to catch
    */
   public String getCatchType();

   /**
    * Sets the try start pc.
    *
    * @param startPC the try start pc
    */
   public void setStartPC(int startPC);

   /**
    * Sets the try end pc.
    *
    * @param endPC the try end pc
    */
   public void setEndPC(int endPC);

   /**
    * Sets the handler pc.
    *
    * @param handlerPC the handler pc
    */
   public void setHandlerPC(int handlerPC);

   /**
    * Sets the name of the class to catch.
    *
    * @param name the name of the class to catch
    */
   public void setCatchType(String name);
}
