package com.ibm.tivoli.jiti.runtime.probeaction;

/**
 * Marks the actions that follow a pre hook and walk the handle it returned.
 */
public interface ISubsequent {
}
