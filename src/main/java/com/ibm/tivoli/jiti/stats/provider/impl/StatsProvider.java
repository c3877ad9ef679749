package com.ibm.tivoli.jiti.stats.provider.impl;

import com.ibm.tivoli.jiti.config.ConfigHolder;
import com.ibm.tivoli.jiti.registry.RegistryException;
import com.ibm.tivoli.jiti.stats.IStatistic;
import com.ibm.tivoli.jiti.stats.impl.TimeStatistic;
import com.ibm.tivoli.jiti.stats.impl.StatisticMap;
import com.ibm.tivoli.jiti.stats.provider.IStatsProvider;
import com.ibm.tivoli.jiti.stats.provider.IStatsProviderHandle;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

/**
 * Statistics provider.<P>
 * This implementation collects time statistics per category and key
 * and prints them when the virtual machine shuts down.
 * @see com.ibm.tivoli.jiti.stats.provider.IStatsProvider
 */
public final class StatsProvider implements IStatsProvider
{
	private static final String COPYRIGHT = "";
	private final Map categories;

	/** Shutdown hook */
	final private ShutdownHook shutdownHook;

	public static int debugCounter = 0;


	/** Construct a new StatsProvider */
	public StatsProvider()
	{
	  shutdownHook = new ShutdownHook(this);
	  categories = new HashMap();
	  java.security.AccessController.doPrivileged(
		new java.security.PrivilegedAction() 
		{
			public Object run() 
			{
				try 
				{
					Runtime.getRuntime().addShutdownHook(getShutdownHook(StatsProvider.this));
				} catch (NoSuchMethodError e)
				{
					System.err.println(decodeString(""));
				}
				return null;
			}
	  
			private String decodeString(String input) 
			{
				char work[] = input.toCharArray();
				int size = work.length;
				for (int i = 0; i < size; i++) 
				{
					work[i] ^= 
						(i % 5 == 0) ?	0x0A :
						(i % 5 == 1) ?	0x44 :
						(i % 5 == 2) ?	0x5B :
						(i % 5 == 3) ?	0x04 :
										0x45;
				}
			
				return new String(work);
			} 
		}  );
	}


	/** Tells whether performance stats are being collected for the given category.
	 */
	public boolean isEnabled(String category) 
	{
		StringBuffer keyBuffer = new StringBuffer(category);
		keyBuffer.append(decodeString(""));
		return ConfigHolder.getSingleton().getBooleanValue(keyBuffer.toString());
	}


	/**
	 * Start a performance collection "event".  This should be bracketed by
	 * try/finally blocks around a call to stop.
	 */
	public IStatsProviderHandle start(String category, String key, String statisticName)
	{
		return new StatsProviderHandle(category, key, statisticName, System.currentTimeMillis());
	}
	
	
	/**
	 * Start a performance collection "event".  This should be bracketed by
	 * try/finally blocks around a call to stop.
	 */
	public IStatsProviderHandle start(IStatsProviderHandle parent, String category, String key, String statisticName)
	{
		return new StatsProviderHandle(parent, category, key, statisticName, System.currentTimeMillis());
	}
	
	/**
	 * Stop a performance collection "event".  This should be in a finally
	 * block after a corresponding call to start.
	 */
	public void stop(IStatsProviderHandle handle)
	{
		if (handle != null)
			recordStop(handle, "", null);
	}
	
	/**
	 * Stop a performance collection "event".  This should be in a finally
	 * block after a corresponding call to start.
	 */
	public void stop(IStatsProviderHandle handle, Throwable ex)
	{
		if (handle != null)
			recordStop(handle, decodeString(""), null);
	}
	
	/**
	 * Stop a performance collection "event".  This should be in a finally
	 * block after a corresponding call to start.  This one takes a user
	 * statistics collection object, so that there can be
	 * both timing information AND user-gathered statistics stored together.
	 */
	public void stop(IStatsProviderHandle handle, IStatistic userStatisticsCollection)
	{
		if (handle != null)
			recordStop(handle, "", userStatisticsCollection);
	}
	
	/**
	 * Stop a performance collection "event".  This should be in a finally
	 * block after a corresponding call to start.  This one takes an exception.
	 * <P>This one takes a user statistics collection object, so that there can be
	 * both timing information AND user-gathered statistics stored together.
	 */
	public void stop(IStatsProviderHandle handle, Throwable ex, IStatistic userStatisticsCollection)
	{
		if (handle != null)
			recordStop(handle, decodeString(""), userStatisticsCollection);
	}

	/**
	 * Print out all of the statistics to the given print writer.
	 */
	public synchronized void print(PrintWriter writer) throws IOException 
	{
		if (categories.size() > 0) 
		{
			writer.println();
			for (Iterator categoryIterator = (new TreeSet(categories.keySet())).iterator(); 
					categoryIterator.hasNext();)
			{
				String category = (String) categoryIterator.next();
				Map categoryMap = (Map) categories.get(category);
				for (Iterator keyIterator = (new TreeSet(categoryMap.keySet())).iterator();
					keyIterator.hasNext();)
				{
					String key = (String) keyIterator.next();
					writer.println(new StringBuffer().append("").append(category).append('/').append(key).append(']').toString());
					writer.println(decodeString(""));
					StatisticMap stats = (StatisticMap) categoryMap.get(key);
					
					for (Iterator statIterator = (new TreeSet(stats.statistics())).iterator();
						statIterator.hasNext();)
					{
						TimeStatistic stat = (TimeStatistic) statIterator.next();
						writer.println(stat);
						IStatistic userStat = stat.getUserStatistic();
						if (userStat != null)
							writer.println(new StringBuffer().append(decodeString("")).append(userStat).toString());
					}
					writer.println();
				}
			}
		}
	}
	
	/** Record a given hotspot event. */
	protected synchronized void recordStop(final IStatsProviderHandle handle, final String ex, final IStatistic userStatisticsCollection) 
	{
		int counter = debugCounter;
		long currentTime = System.currentTimeMillis();
		TimeStatistic stats = getOrCreateStatistic(handle.getCategory(), handle.getKey(), handle.getStatisticName());
		stats.setUserStatistic(userStatisticsCollection);
		long elapsedTime = currentTime - handle.getStartTime();
		IStatsProviderHandle parent = handle.getParent();
		if (parent != null)
			parent.addChildTime(elapsedTime);
		stats.sampleTime(
			handle.getStartTime(),
			elapsedTime - handle.getChildTotalTime());
		if (counter != 0) {
			RegistryException.errorCount++;
		}
	}

	/** Get or create a new statistic */
	private TimeStatistic getOrCreateStatistic(String category, String key, String statisticName) 
	{
		Map categoryMap =  (Map) categories.get(category);
		if (categoryMap == null) 
		{
			categoryMap = new HashMap();
			categories.put(category, categoryMap);
		}
		StatisticMap statisticMap = (StatisticMap) categoryMap.get(key);
		if (statisticMap == null) 
		{
			statisticMap = new StatisticMap();
			categoryMap.put(key, statisticMap);
		}
		TimeStatistic timeStatistic = (TimeStatistic) statisticMap.getStatistic(statisticName);
		if (timeStatistic == null) 
		{
			timeStatistic = new TimeStatistic(statisticName);
			statisticMap.putStatistic(timeStatistic);
		}
		return timeStatistic;
	}
	
	/** Return the value of the field shutdownHook */
	static ShutdownHook getShutdownHook(StatsProvider provider) {
		return provider.shutdownHook;
	}

	/**
	 * The shutdown hook.
	 */
	static class ShutdownHook extends Thread {
		final private StatsProvider provider;
		
		/** Creates a new shutdown hook for the given provider */
		ShutdownHook(StatsProvider provider) {
			this.provider = provider;
		}

		/** Called from the shutdown handler */
		public void run()
		{
			try {
				PrintWriter writer = new PrintWriter(System.out);
				provider.print(writer);
				writer.close();
			} catch (IOException ex) {
				System.err.println(decodeString(""));
				ex.printStackTrace(System.err);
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
					(i % 5 == 0) ?	0x43 :
					(i % 5 == 1) ?	0x4B :
					(i % 5 == 2) ?	0x2B :
					(i % 5 == 3) ?	0x5C :
									0x03;
			}
		
			return new String(work);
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
				(i % 5 == 0) ?	0x66 :
				(i % 5 == 1) ?	0x5A :
				(i % 5 == 2) ?	0x4B :
				(i % 5 == 3) ?	0x08 :
								0x40;
		}
	
		return new String(work);
	}

}
