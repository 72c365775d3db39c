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
}
