package com.ibm.tivoli.jiti.classfile;

/**
 * A line number table entry.
 */
public interface ILineNumberTableEntry {
   /** the size in bytes of one entry in the line number table. */
   public final static int ENTRY_SIZE = 4;

   /**
    * Returns the start program counter of this line.
    *
    * @return the start program counter of this line
    */
   public int getStartPC();

   /**
    * Returns the line number.
    *
    * @return the line number
    */
   public int getLineNumber();

   /**
    * Sets the start program counter of this line.
    *
    * @param pc the start program counter of this line
    */
   public void setStartPC(int pc);

   /**
    * Sets the line number.
    *
    * @param line the line number
    */
   public void setLineNumber(int line);
}
