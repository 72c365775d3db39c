package com.norvatro.services.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norvatro.plugins.jmx.JMXTypes;
import com.norvatro.services.cache.impl.LRUCacheImpl;
import com.norvatro.services.cache.mbeans.CacheController;
import com.norvatro.services.cache.util.FlushCacheTask;
import com.norvatro.services.jmx.JMXHelper;
import com.norvatro.util.KeyValuePair;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Test;

public class CacheRulesTest {

	@Test
	public void lruCacheEvictsTheLeastRecentlyUsedEntry() {
		LRUCacheImpl<String, Integer> cache = new LRUCacheImpl<String, Integer>("lru", 2);
		cache.store("a", 1);
		cache.store("b", 2);
		// Reading "a" makes "b" the least recently used entry.
		assertEquals(Integer.valueOf(1), cache.retrieve("a"));
		cache.store("c", 3);
		assertFalse(cache.containsKey("b"));
		assertTrue(cache.containsKey("a") && cache.containsKey("c"));
		assertEquals(2, cache.getCacheSize());
	}

	@Test
	public void namedCachesAreSharedAndFlushed() throws Exception {
		Cache<String, String> cache = CacheFactory.createCache("CacheRulesTest");
		cache.store("k", "v");
		assertSame(cache, CacheFactory.<String, String>createCache("CacheRulesTest", 5));
		CacheFactory.clearCaches();
		assertNull(cache.retrieve("k"));

		cache.store("k", "v");
		FlushCacheTask task = new FlushCacheTask(cache);
		task.schedule(10);
		long end = System.currentTimeMillis() + 5000;
		while (cache.containsKey("k") && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		task.cancel();
		assertFalse(cache.containsKey("k"));
	}

	@Test
	public void cacheMBeanClearsCachesOverJmx() throws Exception {
		MBeanServer server = JMXHelper.findMBeanServer(null);
		ObjectName name = JMXHelper.createObjectName(JMXTypes.CACHE);
		server.registerMBean(new CacheController(), name);
		try {
			Cache<String, String> cache = CacheFactory.createCache("CacheRulesTestJmx");
			cache.store("k", "v");
			server.invoke(name, "clearCaches", new Object[0], new String[0]);
			assertFalse(cache.containsKey("k"));
		} finally {
			server.unregisterMBean(name);
		}
		// Timer MBeans are named after method signatures, which hold characters ObjectName reserves.
		ObjectName timer = JMXHelper.createObjectName(JMXTypes.TIMER, new KeyValuePair[] {
				new KeyValuePair<String, String>("signature", "void a.B.c(int, java.lang.String)") });
		assertEquals("void a.B.c(int, java.lang.String)", ObjectName.unquote(timer.getKeyProperty("signature")));
	}
}
