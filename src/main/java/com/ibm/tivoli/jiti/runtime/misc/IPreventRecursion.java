package com.ibm.tivoli.jiti.runtime.misc;

public interface IPreventRecursion {
  
  /**
   * Enter a <i>guarded</i> or <i>logically protected</i> region.
   * <p>
   * If the <code>IPreventRecursion</code> implementation has
   * already entered a <i>guarded</i> region, entering <i>another</i>
   * <i>logically protected</i> region is prevented.
   * <p>
   * Returns <b>true</b> if successful and <b>false</b> otherwise.
   * </p>
   *
   * @return boolean    <b>true</b> if successful and <b>false</b> otherwise.
   */
  boolean enter();
  
  /**
   * Exit a <i>guarded</i> or <i>logically protected</i> region.
   * <p>
   * If the <code>IPreventRecursion</code> implementation has
   * not already entered a <i>guarded</i> region, exiting an
   * <i>supposedly</i> <i>already</i> entered <i>logically protected</i>
   * region is prevented; no exception thrown.
   * </p>
   */
  void exit();
}
