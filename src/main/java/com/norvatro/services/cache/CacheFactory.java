package com.norvatro.services.cache;

import com.norvatro.services.cache.impl.LRUCacheImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates the named caches of the application and keeps them, so every caller that asks for a
 * name gets the same cache, and all of them can be cleared at once.
 */
public final class CacheFactory {

	/**
	 * The size of a cache created without a size of its own.
	 */
	public static final int DEFAULT_CACHE_SIZE = 1024;

	private static final Map<String, Cache<?, ?>> caches = new LinkedHashMap<String, Cache<?, ?>>();

	private CacheFactory() {
	}

	/**
	 * Returns the cache of the given name, creating it with the default size on first use.
	 */
	public static <KeyType, ValueType> Cache<KeyType, ValueType> createCache(String name) {
		return createCache(name, DEFAULT_CACHE_SIZE);
	}

	/**
	 * Returns the cache of the given name, creating it with the given size on first use. A cache
	 * that exists already keeps the size it was created with.
	 *
	 * @param name the name of the cache
	 * @param maxSize the number of entries the cache holds at most; the least recently used entries
	 *            are evicted beyond it
	 */
	@SuppressWarnings("unchecked")
	public static synchronized <KeyType, ValueType> Cache<KeyType, ValueType> createCache(String name, int maxSize) {
		Cache<KeyType, ValueType> cache = (Cache<KeyType, ValueType>) caches.get(name);
		if (cache == null) {
			cache = new LRUCacheImpl<KeyType, ValueType>(name, maxSize);
			caches.put(name, cache);
		}
		return cache;
	}

	/**
	 * @return the caches created so far, in the order they were created
	 */
	public static synchronized List<Cache<?, ?>> getCaches() {
		return new ArrayList<Cache<?, ?>>(caches.values());
	}

	/**
	 * Evicts all entries of every cache. The caches themselves stay, since their users keep them.
	 */
	public static void clearCaches() {
		for (Cache<?, ?> cache : getCaches()) {
			cache.clear();
		}
	}
}
