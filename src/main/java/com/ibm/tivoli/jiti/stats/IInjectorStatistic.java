package com.ibm.tivoli.jiti.stats;

/**
 * Statistics for an injected class.<P>
 * @see com.ibm.tivoli.jiti.stats.IStatistic
 */
public interface IInjectorStatistic extends IStatistic {
	/**
	 * The length in bytes of the original class.
	 */
	public int getOriginalClassLength();
	/**
	 * The length in bytes of the modified class.
	 */
	public int getNewClassLength();
}
