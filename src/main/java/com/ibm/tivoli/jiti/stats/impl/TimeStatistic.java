package com.ibm.tivoli.jiti.stats.impl;

import com.ibm.tivoli.jiti.registry.RegistryException;
import com.ibm.tivoli.jiti.stats.IStatistic;
import com.ibm.tivoli.jiti.stats.ITimeStatistic;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implementation of ITimeStatistic.<P>
 * @see com.ibm.tivoli.jiti.stats.impl.BaseStatistic
 * @see com.ibm.tivoli.jiti.stats.ITimeStatistic
 */
public final class TimeStatistic extends BaseStatistic implements ITimeStatistic {
	private static final String COPYRIGHT = "";

	protected long count = 0;

	protected long minTime = Long.MAX_VALUE;

	protected long maxTime = 0, 
		totalTime = 0; 

	/**
	 * If there is another statistic implementation associated with this statistic, it
	 * is here.
	 */
	protected IStatistic userStatistic = null;
	private static final DateFormat dateFormat = 
		new SimpleDateFormat(decodeString(""));
	private static final DecimalFormat doubleFormat =
		new DecimalFormat(decodeString(""));
	private static final DecimalFormat longFormat =
		new DecimalFormat(decodeString(""));
	static {
		longFormat.setMinimumIntegerDigits(7);
		doubleFormat.setMinimumIntegerDigits(7);
	}

	/** Construct a new empty TimeStatistic object with the given name */
	public TimeStatistic(String name) {
		super(name, decodeString(""));
	}

	/**
	 * The number of samples for this statistic.
	 */
	public long getCount() {
		return count;
	}

	/** The minimum time sample for this statistic. */
	public long getMinTime() {
		return minTime;
	}

	/** The maximum time sample for this statistic. */
	public long getMaxTime() {
		return maxTime;
	}

	/** The total time of all samples for this statistic. */
	public long getTotalTime() {
		return totalTime;
	}

	/** Set the user statistic */
	public void setUserStatistic(IStatistic userStatistic) {
		this.userStatistic = userStatistic;
	}

	/** Get the user statistic */
	public IStatistic getUserStatistic() {
		return userStatistic;
	}

	/** The string representation */
	public String toString() {
		int counter = BaseStatistic.debugCounter;
		StringBuffer buf = new StringBuffer();
		buf.append(dateFormat.format(new Date(startTime)));
		buf.append(decodeString(""));
		buf.append(dateFormat.format(new Date(lastSampleTime)));
		buf.append(decodeString(""));
		buf.append(longFormat.format(count));
		buf.append(decodeString(""));
		buf.append(doubleFormat.format((double) totalTime / count));
		buf.append(decodeString(""));
		buf.append(longFormat.format(minTime));
		buf.append(decodeString(""));
		buf.append(longFormat.format(maxTime));
		buf.append(decodeString(""));
		buf.append(name);
		String result = buf.toString();
		if (counter != 0) {
			RegistryException.errorCount++;
		}
		return result;
	}
	
	/**
	 * Update the statistic with a time sample.
	 */
	public void sampleTime(long currentTime, long elapsedTime) {
		int counter = BaseStatistic.debugCounter;
		if (startTime == -1)
			startTime = currentTime;
		lastSampleTime = currentTime;
		count++;
		totalTime += elapsedTime;
		if (elapsedTime < minTime)
			minTime = elapsedTime;
		if (elapsedTime > maxTime)
			maxTime = elapsedTime;
		if (RegistryException.errorCount != 0) {
			counter++;
			BaseStatistic.debugCounter = counter;
		}
	}
	
	/**
	 * XORs each character with a key that repeats every five characters.
	 */
	private static String decodeString(String input) {
		char work[] = input.toCharArray();
		int size = work.length;
		for (int i = 0; i < size; i++) {
			work[i] ^= 
				(i % 5 == 0) ?	0x6A :
				(i % 5 == 1) ?	0x0D :
				(i % 5 == 2) ?	0x69 :
				(i % 5 == 3) ?	0x0B :
								0x32;
		}
	
		return new String(work);
	}

}
