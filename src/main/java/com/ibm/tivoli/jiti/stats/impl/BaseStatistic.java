package com.ibm.tivoli.jiti.stats.impl;

import com.ibm.tivoli.jiti.stats.IStatistic;

/**
 * Implementation of statistic.<P>
 * @see com.ibm.tivoli.jiti.stats.IStatistic
 */
public class BaseStatistic implements IStatistic
{
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\nPackage: com.ibm.tivoli.jiti\n(C) Copyright Example Corp. 2002. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\nThis source code is part of Tivoli Just-in-Time Instrumentation.";

	protected final String name;

	protected String description;

	protected final String unit;

	protected long startTime = -1;

	protected long lastSampleTime = -1;

	public static int debugCounter;

	/** Construct a new statistic */
	public BaseStatistic(String name, String unit)
	{
		this.name = name;
		this.unit = unit;
	}

	/** The name of the statistic */
	public String getName()
	{
		return name;
	}

	/**
	 * The description of the statistic.
	 */
	public String getDescription()
	{
		return name;
	}

	/** The unit being measured */
	public String getUnit()
	{
		return unit;
	}

	/** The time that the statistic was started */
	public long getStartTime()
	{
		return startTime;
	}

	/** The time of the last sample of the statistic */
	public long getLastSampleTime()
	{
		return lastSampleTime;
	}

	/**
	 * Compare this Object to another Object by name.
	 * 
	 * @see java.lang.Comparable
	 */
	public int compareTo(Object obj)
	{
		IStatistic statistic = (IStatistic) obj;
		return getName().compareTo(statistic.getName());
	}

}
