package com.ibm.tivoli.jiti.stats;

/**
 * A single statistic.
 */
public interface IStatistic extends Comparable
{
    /**
     * The name of the statistic.  This usually contains information
     * decribing both the kind of statistic being measured and the
     * source of the information (for instance, an object id or class name).
     */
    public String getName();

    /**
     * The unit that this statistic is measured in.
     */
    public String getUnit();

    /**
     * The detailed description of this statistic to present to human
     * beings.
     */
    public String getDescription();

    /**
     * The absolute time that the first sample of this statistic occurred
     * at.  This is in whatever time is returned from System.currentTimeMillis()
     */
    public long getStartTime();

    /**
     * The absolute time of the last sample of this statistic.  This is in
     * whatever time is returned from System.currentTimeMillis().
     */
    public long getLastSampleTime();
}
