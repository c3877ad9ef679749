package com.ibm.tivoli.jiti.classfile;

/**
 * Represents a method's line number table.
 * This interface is used to describe an attribute.
 * Use <code>IAttribute.setData</code> to modify an attribute's value.
 *
 * @see IAttribute#setData
 */
public interface ILineNumberTableAttribute extends IAttribute {
   /**
    * Returns the number of entries in this table.
    *
    * @return the number of entries in this table
    */
   public int length();

   /**
    * Returns the entry at the specified index.
    *
    * @return the entry at the specified index
    */
   public ILineNumberTableEntry get(int index);

   /**
    * Adds an entry to the table.
    *
    * @param pc the start program counter
    * @param line the line number
    */
   public void add(int pc, int line);

   /**
    * Removes an entry from the table.
    *
    * @param index the index of the entry to remove
    */
   public void remove(int index);
}
