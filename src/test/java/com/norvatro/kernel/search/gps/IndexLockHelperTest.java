package com.norvatro.kernel.search.gps;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.compass.gps.DefaultIndexPlan;
import org.junit.Test;

public class IndexLockHelperTest {

	/**
	 * A full index waits for an alias that a change holds, both going through the helper's monitor
	 * as SpiderGpsDevice does; the change must still be able to release the alias.
	 */
	@Test(timeout = 10000)
	public void holderReleasesAliasWhileIndexWaits() throws Exception {
		final IndexLockHelper helper = new IndexLockHelper();
		synchronized (helper) {
			assertTrue(helper.tryLock("file", 1000));
		}
		Thread index = new Thread() {
			@Override
			public void run() {
				synchronized (helper) {
					helper.setIndexPlan(new DefaultIndexPlan().setAliases("file"));
				}
			}
		};
		index.start();
		while (index.getState() != Thread.State.WAITING) {
			Thread.yield();
		}
		synchronized (helper) {
			helper.unlock("file");
		}
		index.join();
		synchronized (helper) {
			assertFalse(helper.tryLock("file", 10));
		}
	}

	/**
	 * Full indexes taking the same aliases in opposite orders, while changes take one of them,
	 * must never each hold an alias that the other waits for.
	 */
	@Test(timeout = 10000)
	public void aliasesLockedInOppositeOrdersDoNotDeadlock() throws Exception {
		final IndexLockHelper helper = new IndexLockHelper();
		String[][] plans = { { "a", "b" }, { "b", "a" }, { "b" } };
		Thread[] threads = new Thread[plans.length];
		for (int t = 0; t < plans.length; t++) {
			final String[] aliases = plans[t];
			threads[t] = new Thread() {
				@Override
				public void run() {
					for (int i = 0; i < 10000; i++) {
						helper.lock(aliases);
						helper.unlock(aliases);
					}
				}
			};
			threads[t].setDaemon(true);
			threads[t].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
	}
}
