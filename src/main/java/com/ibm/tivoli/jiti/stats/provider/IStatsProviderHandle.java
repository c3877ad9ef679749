package com.ibm.tivoli.jiti.stats.provider;

/**
 * Handle for a statistics provider event.<P>
 * This is part of a linked list that represents all recursive calls made
 * from the start of a "hot spot" interval up until now.
 * @see com.ibm.tivoli.jiti.stats.provider.IStatsProvider
 * @see com.ibm.tivoli.jiti.stats.IStats
 */
public interface IStatsProviderHandle
{
	/**
	 * The parent of this stats provider handle to form a linked list.
	 */
	public IStatsProviderHandle getParent();

	/**
	 * The category for this statistic.
	 */
	public String getCategory();

	/**
	 * The key for this statistic.
	 */
	public String getKey();

	/**
	 * The name of this statistic.
	 */
	public String getStatisticName();

	/**
	 * The time that this handle was created.
	 */
	public long getStartTime();

	/**
	 * Add time to the childTime field.
	 */
	public void addChildTime(long childTime);

	/**
	 * Get the childTime field value.
	 */
	public long getChildTotalTime();

}
