package com.norvatro.services.cache.mbeans;

import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;

import java.util.List;

/**
 * MBean that shows the caches of the {@link CacheFactory} and clears them.
 */
public class CacheController implements CacheControllerMBean {

	public String[] getCacheSizes() {
		List<Cache<?, ?>> caches = CacheFactory.getCaches();
		String[] result = new String[caches.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = caches.get(i).getName() + ": " + caches.get(i).getCacheSize();
		}
		return result;
	}

	public void clearCaches() {
		CacheFactory.clearCaches();
	}
}
