/*
 * Template for running one callback on every entry of a probe handle. execute wraps the dispatch
 * in optional entry and exit logging, does nothing for a null handle, and guards the loop with a
 * shared recursion guard. When the guard's enter() returns false, no probe runs and only a text
 * line is logged. For each entry, the entry's probe and context go to the subclass's postProbe. A
 * failing probe is logged and the loop goes on, and other exceptions raised inside the body are
 * logged rather than propagated.
 */
package com.ibm.tivoli.jiti.runtime.probeaction;

import com.ibm.tivoli.jiti.logging.ILoggingClient;
import com.ibm.tivoli.jiti.logging.LoggingClientFactory;
import com.ibm.tivoli.jiti.probe.IProbe;
import com.ibm.tivoli.jiti.probe.IProbeContext;
import com.ibm.tivoli.jiti.runtime.IProbeHandle;
import com.ibm.tivoli.jiti.runtime.IProbeHandleEntry;
import com.ibm.tivoli.jiti.runtime.misc.IPreventRecursion;
import com.ibm.tivoli.jiti.runtime.misc.PreventRecursionFactory;

/**
 * Performs a probe action.  This class is a template class for all probe actions.
 */

public abstract class ProbeAction implements ISubsequent {
  private static final String COPYRIGHT =
	  "";
 
	/**
	 * This is the component name used in every log call here: the name of a class loaded by name
	 * and cached in subsequentClass. That static field is declared further down with no
	 * initializer, so it is still null here and is filled now. A missing class raises
	 * NoClassDefFoundError during class initialization.
	 */
	private static final String subsequentName =
		(ProbeAction.subsequentClass == null ? (subsequentClass = classForName(decode("")))
															 : ProbeAction.subsequentClass).getName();
	/**
	 * Shared by all actions. Pairing enter with exit in execute is what keeps its state balanced.
	 */
	private static final IPreventRecursion recursionGuard =
		PreventRecursionFactory.getSingleton();
	private static final ILoggingClient logger = LoggingClientFactory.getSingleton();
	protected ProbeAction(IProbeHandle probeHandle) { 
		this.probeHandle = probeHandle;
	}
	public final IProbeHandle getProbeHandle() { 
		return probeHandle;
	}
	public final void execute() { 
		// The flag is read once, so the exit line in the finally block is written exactly when the
		// entry line was.
		boolean entryExitEnabled =
			logger.isEntryExitEnabled(subsequentName);
		try { 
			if (entryExitEnabled) { 
				logger.entry(subsequentName, decode(""), new Object[] { getClass().getName() });
			}
			IProbeHandle probeHandle = getProbeHandle();
			if (probeHandle != null) { 
				Class probedClass = probeHandle.getProbedClass();
				boolean textEnabled = logger.isTextEnabled(subsequentName);
				// exit is called only when enter returned true. The finally block restores the
				// guard even if a probe or the logger throws.
				if (recursionGuard.enter()) { 
					try { 
						IProbeHandleEntry[] entries = probeHandle.getEntries();
						// When skipCheck is set, a first entry is handled without a bounds check.
						boolean continueChecking = !skipCheck || entries.length == 0;
						// While continueChecking is false the condition short-circuits, and
						// entries[0] is read without testing i. The first pass sets the flag to
						// true. For example, with skipCheck true and 2 entries, i=0 runs
						// unchecked, i=1 is checked, and the loop stops at i=2. With 0 entries the
						// flag starts true, so nothing runs.
						for (int i = 0; !continueChecking || i < entries.length; i++) { 
							continueChecking = true;
							IProbeHandleEntry entry = entries[i];
							IProbe probe = entry.getProbe();
							if (textEnabled) { 
								logger.text(subsequentName, decode(""), decode(""), new Object[] {
										  probe.getClass().getName(), getClass().getName() });
							}
							try { 
								postProbe(probe, entry.getProbeContext());
							} catch (Throwable t) { 
								logger.messageAndException(subsequentName, decode(""),
										decode(""), new Object[] {
										  probe.getClass().getName(), getClass().getName() }, t);
							}
						}
					} finally { 
						recursionGuard.exit();
					}
				} else { 
					if (textEnabled) { 
						logger.text(subsequentName, decode(""), decode(""),
								new Object[] { probedClass.getName(), getClass().getName() });
					}
				}
			}
		} catch (Throwable t1) { 
			logger.messageAndException(subsequentName, decode(""), decode(""), new Object[] {
					  getClass().getName() }, t1);
		} finally { 
			if (entryExitEnabled) { 
				logger.exit(subsequentName, decode(""), null);
			}
		}
	}
	/**
	 * Subclass hook called once per entry with that entry's probe and context. It may throw, and
	 * execute logs the exception.
	 */
	protected abstract void postProbe(IProbe probe,
									  IProbeContext probeContext)
		throws Throwable;

	/**
	 * Converts the checked ClassNotFoundException into NoClassDefFoundError, so the method can be
	 * used inside static field initializers.
	 */
	static Class classForName(String className) {
		Class clazz;
		try { 
			clazz = Class.forName(className);
		} catch (ClassNotFoundException e) { 
			throw new NoClassDefFoundError(e.getMessage());
		}
		return clazz;
	}

	// Decodes an encoded string literal with a repeating XOR key.
	private static String decode(String s) {
		// Each char is XORed with one of five keys picked by its position modulo 5. Because XOR
		// undoes itself, applying the same function twice gives back the input.
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int index = i;
			char ch = chars[index];
			int key;
			switch (i % 5) {
				case 0:
					key = 76;
					break;
				case 1:
					key = 92;
					break;
				case 2:
					key = 111;
					break;
				case 3:
					key = 30;
					break;
				default:
					key = 23;
					break;
			}
			chars[index] = (char) (ch ^ key);
		}
		return new String(chars);
	}
	/**
	 * May be null, and execute then does nothing beyond logging entry and exit.
	 */
	private final IProbeHandle probeHandle;
	/**
	 * Package-private and non-final so the static initializer of subsequentName can store the
	 * loaded class.
	 */
	static Class subsequentClass;
	/**
	 * This is a public static flag read on every execute. When it is true and the handle has
	 * entries, the first loop pass skips the bounds test.
	 */
	public static boolean skipCheck;
}
