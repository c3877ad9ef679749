package com.ibm.tivoli.jiti.runtime.misc;

public final class PreventRecursion implements IPreventRecursion {
  // A <code>ThreadLocal</code> used to guard for recursive re-entrancy.
  private final InheritableThreadLocal recursionGuard = new InheritableThreadLocal();
  // The value stored within the <code>ThreadLocal</code>.
  private final Object marker = new Object();
  
  /**
   * Enter a <i>guarded</i> or <i>logically protected</i> region.
   * <p>
   * If the <code>PreventRecursion</code> implementation has
   * already entered a <i>guarded</i> region, entering <i>another</i>
   * <i>logically protected</i> region is prevented.
   * <p>
   * Returns <b>true</b> if successful and <b>false</b> otherwise.
   * </p>
   *
   * @return boolean    <b>true</b> if successful and <b>false</b> otherwise.
   */
  public boolean enter() {
    if(recursionGuard.get() == null) {
      recursionGuard.set(marker);
      return true;
    }
    
    return false;
  }
  
  /**
   * Exit a <i>guarded</i> or <i>logically protected</i> region.
   * <p>
   * If the <code>PreventRecursion</code> implementation has not
   * already entered a <i>guarded</i> region, exiting an <i>supposedly</i>
   * <i>already</i> entered <i>logically protected</i> region is prevented;
   * no exception thrown.
   * </p> 
   */
  public void exit() {    
    recursionGuard.set(null);
  }
}
