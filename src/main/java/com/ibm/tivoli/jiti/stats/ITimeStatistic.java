package com.ibm.tivoli.jiti.stats;

/**
 * Statistics for times.<P>
 * @see com.ibm.tivoli.jiti.stats.IStatistic
 */
public interface ITimeStatistic extends IStatistic
{
    /**
     * Returns the number of time samples taken.
     */
    public long getCount();

    /**
     * Returns the minimum time ever sampled (all in milliseconds).
     */
    public long getMinTime();

    /**
     * Returns the maximum time ever sampled (all in milliseconds).
     */
    public long getMaxTime();

    /**
     * Returns the total time for all samples.
     */
    public long getTotalTime();
}
