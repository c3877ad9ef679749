/*
 * Adds a mutable disabled flag to Spec and tells registered listeners when it changes. The
 * listener list is created on the first addStateListener. It is transient, so after
 * deserialization it is null until a listener is added again. setDisabled, addStateListener and
 * removeStateListener all lock this object, so notification and list changes are serialized
 * against each other. writeAttributes extends the base output with a disabled attribute only when
 * the flag is set.
 */
package com.ibm.tivoli.jiti.registry.spec.impl;

import com.ibm.tivoli.jiti.registry.spec.IStateSpec;
import com.ibm.tivoli.jiti.registry.spec.StateListener;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract implementation for {@link com.ibm.tivoli.jiti.registry.spec.IStateSpec IStateSpec}.
 */
public abstract class StateSpec extends Spec implements IStateSpec {

    private static final long serialVersionUID = -2382180128581363862L;

    /** The disabled attribute name. */
    public static final String ATTR_DISABLED_NAME = "disabled";

    /** The state. */
    private boolean disabled;

    /** The list of listeners. */
    private transient List listeners;

    /**
     * Constructor.
     *
     * @param id The ID.
     * @param description The description.
     * @param disabled The disabled flag.
     */
    public StateSpec(String id, String description, boolean disabled) {
        super(id, description);

        this.disabled = disabled;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        // The test is done before taking the lock, so setting the current value neither writes nor
        // notifies; listeners only hear about real changes.
        if (this.disabled != disabled) {
            synchronized (this) {
                this.disabled = disabled;

                if (listeners != null) {
                    // Listeners are called in registration order, on the caller's thread, while
                    // this object's lock is held.
                    Iterator iter = listeners.iterator();

                    // Inform the listeners.
                    for (int aLoopFlag = bypassFlag; (aLoopFlag != 0) || iter.hasNext(); aLoopFlag = 0)
                        ((StateListener)(iter.next())).stateChanged(this);
                }
            }
        }
    }

    protected void writeAttributes(PrintWriter out) {
        super.writeAttributes(out);

        // false is the default state and is left out of the XML.
        if (disabled)
            out.print(decode2("") + disabled + '"');
    }

    public synchronized void addStateListener(StateListener listener)
    {
        // ArrayList accepts duplicates, so a listener added twice is in the list twice.
        if (listeners == null)
            listeners = new ArrayList();

        listeners.add(listener);
    }

    public synchronized void removeStateListener(StateListener listener)
    {
        // Removes one occurrence only; it does nothing when no listener was ever added.
        if (listeners != null)
          listeners.remove(listener);
    }

    private static String decode2(String _aStr) {
        char[] chars = _aStr.toCharArray();
        for (int i =0, nChars = chars.length; i < nChars; i++)
            chars[i] = (char)(chars[i] ^ XorMask.mask[i % XorMask.mask.length]);
        return new String(chars);
    }

    private static class XorMask {
        static int[] mask = {12,46,10,12,30};
    }
}
