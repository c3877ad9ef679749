package com.ibm.tivoli.jiti.stats.impl;

import com.ibm.tivoli.jiti.stats.IInjectorStatistic;

/**
 * Implementation of IInjectorStatistic.<P>
 * @see com.ibm.tivoli.jiti.stats.impl.BaseStatistic
 * @see com.ibm.tivoli.jiti.stats.IInjectorStatistic
 */
public final class InjectorStatistic extends BaseStatistic
	implements IInjectorStatistic
{
	private static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Example Corp\nPackage: com.ibm.tivoli.jiti\n(C) Copyright Example Corp. 2002. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\nThis source code is part of Tivoli Just-in-Time Instrumentation.";

	protected final int originalClassLength;

	protected final int newClassLength;

	/** Construct a new InjectorStatistic object */
	public InjectorStatistic(String name, int originalClassLength, int newClassLength)
	{
		super(name, decodeString(""));
		this.originalClassLength = originalClassLength;
		this.newClassLength = newClassLength;
	}
	
	/** The length of the original class */
	public int getOriginalClassLength()
	{
		return originalClassLength;
	}
	
	/** The length of the injected class */
	public int getNewClassLength()
	{
		return newClassLength;
	}

	/** The string representation */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append(originalClassLength);
		buf.append(decodeString(""));
		buf.append(newClassLength);
		buf.append(decodeString(""));
		buf.append(name);
		return buf.toString();
	}

	/**
	 * XORs each character with a key that repeats every five characters.
	 */
	private static String decodeString(String input) {
		char work[] = input.toCharArray();
		int size = work.length;
		for (int i = 0; i < size; i++) {
			work[i] ^= 
				(i % 5 == 0) ?	0x7F :
				(i % 5 == 1) ?	0x02 :
				(i % 5 == 2) ?	0x34 :
				(i % 5 == 3) ?	0x18 :
								0x3F;
		}
	
		return new String(work);
	}

	
}
