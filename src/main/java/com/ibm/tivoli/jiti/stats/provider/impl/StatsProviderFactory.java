package com.ibm.tivoli.jiti.stats.provider.impl;

import com.ibm.tivoli.jiti.config.ConfigHolder;
import com.ibm.tivoli.jiti.logging.LoggingClientFactory;
import com.ibm.tivoli.jiti.stats.provider.IStatsProvider;

/**
 * A statistics provider factory.<P>
 * A factory for a statistics provider.
 * @see com.ibm.tivoli.jiti.stats.provider.IStatsProvider
 * @see com.ibm.tivoli.jiti.stats.provider.IStatsProviderHandle
 */
public final class StatsProviderFactory
{
	private static final String COPYRIGHT = "";
	private static IStatsProvider singleton;
	static Class providerClass, factoryClass;


	/**
	 * This class cannot be instantiated.
	 */
	private StatsProviderFactory()
	{

	}


	/** The singleton statistics provider */
	public synchronized static IStatsProvider getSingleton()
	{
		if (singleton == null)
			initSingleton();
		return singleton;
	}


	/**
	 * Get the implementation class and initialize the singleton.
	 */
	synchronized protected static void initSingleton() 
	{
		if (singleton == null) 
		{
			try
			{
				singleton = (IStatsProvider) ConfigHolder.getSingleton().newInstance(providerClass == null
					? (providerClass = loadClass(decodeString("")))
					: providerClass);
			} catch (Throwable ex)
			{
				LoggingClientFactory.getSingleton().exception((factoryClass == null
					? (factoryClass = loadClass(decodeString("")))
					: factoryClass).getName(),
					decodeString(""),
					ex);
				singleton = new StatsProvider();
			}
		}
	}

	/** Load the class */
	static Class loadClass(String className)
	{
		try 
		{
			return Class.forName(className);
		} catch (ClassNotFoundException ex) 
		{
			throw new NoClassDefFoundError(ex.getMessage());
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
				(i % 5 == 0) ?	0x65 :
				(i % 5 == 1) ?	0x2C :
				(i % 5 == 2) ?	0x48 :
				(i % 5 == 3) ?	0x1C :
								0x23;
		}
	
		return new String(work);
	}

}
