package com.ibm.tivoli.jiti.stats.impl;

import com.ibm.tivoli.jiti.stats.IStatistic;
import com.ibm.tivoli.jiti.stats.IStats;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of statistics.<P>
 * @see com.ibm.tivoli.jiti.stats.IStats
 */
public final class StatisticMap implements IStats
{
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\nPackage: com.ibm.tivoli.jiti\n(C) Copyright Example Corp. 2002. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\nThis source code is part of Tivoli Just-in-Time Instrumentation.";

	private final Map map;

	/** Construct a new empty statistics object. */
	public StatisticMap()
	{
		map = new HashMap();
	}

	/** Get a statistic with the given name. */
	public IStatistic getStatistic(String name)
	{
		return (IStatistic) map.get(name);
	}

	/** Get the set of statistic names. */
	public Set statisticNames()
	{
		return map.keySet();
	}

	/** Get the collection of statistics. */
	public Collection statistics()
	{
		return map.values();
	}

	/** Store a statistic under its name. */
	public void putStatistic(IStatistic statistic)
	{
		map.put(statistic.getName(), statistic);
	}

}
