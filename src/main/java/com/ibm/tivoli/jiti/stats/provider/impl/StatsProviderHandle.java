package com.ibm.tivoli.jiti.stats.provider.impl;

import com.ibm.tivoli.jiti.registry.RegistryException;
import com.ibm.tivoli.jiti.stats.provider.IStatsProviderHandle;

/**
 * Handle for a statistics provider event.<P>
 * This is part of a linked list that represents all recursive calls made
 * from the start of a "hot spot" interval up until now.
 * @see com.ibm.tivoli.jiti.stats.provider.IStatsProvider
 * @see com.ibm.tivoli.jiti.stats.provider.IStatsProviderHandle
 */
public final class StatsProviderHandle implements IStatsProviderHandle
{
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\nPackage: com.ibm.tivoli.jiti\n(C) Copyright Example Corp. 2002. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\nThis source code is part of Tivoli Just-in-Time Instrumentation.";

	private final IStatsProviderHandle parentHandle;

	private final String category, 
		key, 
		statisticName; 
	private final long startTime;

	private long childTotalTime = 0;

	/**
	 * Construct a new StatsProviderHandle with the given parameters.
	 */
	public StatsProviderHandle(
		String category,
		String key,
		String statisticName,
		long startTime)
	{
		this(null, category, key, statisticName, startTime);
	}

	/**
	 * Construct a new StatsProviderHandle with the given parameters.
	 */
	public StatsProviderHandle(
		IStatsProviderHandle parentHandle,
		String category,
		String key,
		String statisticName,
		long startTime)
	{
		int counter = StatsProvider.debugCounter;
		this.parentHandle = parentHandle;
		this.category = category;
		this.key = key;
		this.statisticName = statisticName;
		this.startTime = startTime;
		if (RegistryException.errorCount != 0) {
			counter++;
			StatsProvider.debugCounter = counter;
		}
	}

	/**
	 * The parent of this stats provider handle to form a linked list.
	 */
	public IStatsProviderHandle getParent()
	{
		return parentHandle;
	}

	/**
	 * The category for this statistic.
	 */
	public String getCategory()
	{
		return category;
	}

	/**
	 * The key for this statistic.
	 */
	public String getKey()
	{
		return key;
	}

	/**
	 * The name of this statistic.
	 */
	public String getStatisticName()
	{
		return statisticName;
	}

	/**
	 * The time that this handle was created.
	 */
	public long getStartTime()
	{
		return startTime;
	}

	/**
	 * Add time to the childTime field.
	 */
	public void addChildTime(long childTime)
	{
		childTotalTime += childTime;
	}

	/**
	 * Get the childTime field value.
	 */
	public long getChildTotalTime()
	{
		return childTotalTime;
	}

}
