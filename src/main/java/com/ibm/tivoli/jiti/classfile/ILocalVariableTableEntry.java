package com.ibm.tivoli.jiti.classfile;

/**
 * A local variable table entry.
 */
public interface ILocalVariableTableEntry {
   /** the size in bytes of one entry in the local variable table. */
   public final static int ENTRY_SIZE = 10;

   /**
    * Returns the start program counter of this entry.
    *
    * @return the start program counter of this entry
    */
   public int getStartPC();

   /**
    * Returns the length of the local variable.
    *
    * @return the length of the local variable
    */
   public int getLength();

   /**
    * Returns the name of the local variable.
    *
    * @return the name of the local variable
    */
   public String getName();

   /**
    * Returns the descriptor of the local variable.
    *
    * @return the descriptor of the local variable
    */
   public String getDescriptor();

   /**
    * Returns the slot index of the local variable.
    *
    * @return the slot index of the local variable
    */
   public int getIndex();

   /**
    * Sets the start program counter of this entry.
    *
    * @param startPC the start program counter
    */
   public void setStartPC(int startPC);

   /**
    * Sets the length of the local variable type.
    *
    * @param length the length of the local variable type
    */
   public void setLength(int length);

   /**
    * Sets the name of the local variable.
    *
    * @param name the name of the local variable
    */
   public void setName(String name);

   /**
    * Sets the descriptor of the local variable type.
    *
    * @param descriptor the descriptor of the local variable type
    */
   public void setDescriptor(String descriptor);

   /**
    * Sets the slot index of the local variable.
    *
    * @param index the slot number in the local variable table
    */
   public void setIndex(int index);
}
