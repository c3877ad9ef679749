/*
 * Stops 160000 distinctly keyed handles from eight threads at once, then counts printed "c/"
 * entries to show no key's statistic was lost.
 */
package com.ibm.tivoli.jiti.stats.provider.impl;

import java.io.PrintWriter;
import java.io.StringWriter;

import com.ibm.tivoli.jiti.stats.provider.IStatsProviderHandle;

import junit.framework.TestCase;

public class StatsProviderTest extends TestCase {

	/** A handle for one key; the provider's own handle cannot initialize. */
	static class Handle implements IStatsProviderHandle {
		private final String key;
		Handle(String key) { this.key = key; }
		public IStatsProviderHandle getParent() { return null; }
		public String getCategory() { return "c"; }
		public String getKey() { return key; }
		public String getStatisticName() { return "s"; }
		public long getStartTime() { return 0; }
		public void addChildTime(long childTime) { }
		public long getChildTotalTime() { return 0; }
	}

	/** Threads stopping events at once keep a statistic for every key. */
	public void testConcurrentStopsKeepEveryKey() throws Exception {
		final StatsProvider provider = new StatsProvider();
		// no report of these statistics at exit
		Runtime.getRuntime().removeShutdownHook(StatsProvider.getShutdownHook(provider));
		Thread[] threads = new Thread[8];
		for (int t = 0; t < threads.length; t++) {
			// Disjoint ranges: thread 0 uses keys 0 to 19999, thread 7 uses 140000 to 159999, so
			// all 160000 keys differ.
			final int base = t * 20000;
			threads[t] = new Thread() {
				public void run() {
					for (int i = 0; i < 20000; i++) {
						try {
							// Any throwable is swallowed so one failing stop cannot end the
							// thread's loop early.
							provider.stop(new Handle(String.valueOf(base + i)));
						} catch (Throwable e) {
							// sampling needs a class that cannot initialize
						}
					}
				}
			};
		}
		for (int t = 0; t < threads.length; t++) threads[t].start();
		// Join before printing so every stop has finished.
		for (int t = 0; t < threads.length; t++) threads[t].join();
		StringWriter out = new StringWriter();
		provider.print(new PrintWriter(out));
		// Splitting on "c/" gives one more piece than matches, hence the minus one; 8 threads
		// times 20000 keys gives the expected 160000.
		assertEquals(160000, out.toString().split("c/").length - 1);
	}
}
