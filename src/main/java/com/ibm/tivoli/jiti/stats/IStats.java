package com.ibm.tivoli.jiti.stats;

import java.util.Collection;
import java.util.Set;

/**
 * Statistics about a client.
 */
public interface IStats
{
    /**
     * Returns a single statistic as indicated by the given key.
     * @see com.ibm.tivoli.jiti.stats.IStats#statistics
     */
    public IStatistic getStatistic(String key);

    /**
     * Returns the set of all statistic keys in this data structure.
     * @see com.ibm.tivoli.jiti.stats.IStats#getStatistic
     * @see com.ibm.tivoli.jiti.stats.IStats#statistics
     */
    public Set statisticNames();

    /**
     * Returns a collection of all the statistics.  Note that IStatistic.compareTo()
     * can be used to generate a sorted Set out of the IStatistic objects returned
     * from statistics().
     * @see com.ibm.tivoli.jiti.stats.IStats#getStatistic
     * @see com.ibm.tivoli.jiti.stats.IStats#statisticNames
     * @see java.util.SortedSet
     */
    public Collection statistics();
}
