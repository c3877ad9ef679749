package com.ibm.tivoli.jiti.stats.provider;

import com.ibm.tivoli.jiti.stats.IStatistic;

/**
 * Statistics provider.<P>
 * Used to collect statistics about any given item.
 * @see com.ibm.tivoli.jiti.stats.provider.IStatsProviderHandle
 * @see com.ibm.tivoli.jiti.stats.IStats
 */
public interface IStatsProvider
{
	/** Tells whether performance stats are being collected. */
	public boolean isEnabled(String category);


	/**
	 * Start a performance collection "event".  This should be bracketed by
	 * try/finally blocks around a call to stop.
	 */
	public IStatsProviderHandle start(String category, String key, String statisticName);


	/**
	 * Start a performance collection "event".  This should be bracketed by
	 * try/finally blocks around a call to stop.
	 */
	public IStatsProviderHandle start(IStatsProviderHandle parent, String category, String key, String statisticName);


	/**
	 * Stop a performance collection "event".  This should be in a finally
	 * block after a corresponding call to start.
	 */
	public void stop(IStatsProviderHandle handle);


	/**
	 * Stop a performance collection "event".  This should be in a finally
	 * block after a corresponding call to start.
	 */
	public void stop(IStatsProviderHandle handle, Throwable ex);


	/**
	 * Stop a performance collection "event".  This should be in a finally
	 * block after a corresponding call to start.  This one takes a user
	 * statistics collection object, so that there can be
	 * both timing information AND user-gathered statistics stored together.
	 */
	public void stop(IStatsProviderHandle handle, IStatistic userStatisticsCollection);


	/**
	 * Stop a performance collection "event".  This should be in a finally
	 * block after a corresponding call to start.  This one takes an exception.
	 * <P>This one takes a user statistics collection object, so that there can be
	 * both timing information AND user-gathered statistics stored together.
	 */
	public void stop(IStatsProviderHandle handle, Throwable ex, IStatistic userStatisticsCollection);

}
