package com.norvatro.services.cache.impl;

import com.norvatro.services.cache.Cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache of bounded size: when a store would exceed the maximum size, the least recently used
 * entry (the one stored or retrieved longest ago) is evicted. All methods are synchronized.
 */
public class LRUCacheImpl<KeyType, ValueType> implements Cache<KeyType, ValueType> {

	private final String name;
	private final Map<KeyType, ValueType> entries;

	/**
	 * @param name the name of the cache
	 * @param maxSize the number of entries the cache holds at most
	 * @throws IllegalArgumentException if maxSize is less than 1
	 */
	public LRUCacheImpl(String name, final int maxSize) {
		if (maxSize < 1) {
			throw new IllegalArgumentException("maxSize must be at least 1: " + maxSize);
		}
		this.name = name;
		// Access order: get moves an entry to the end, so the eldest entry is the least recently
		// used one.
		this.entries = new LinkedHashMap<KeyType, ValueType>(16, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<KeyType, ValueType> eldest) {
				return size() > maxSize;
			}
		};
	}

	public String getName() {
		return name;
	}

	public synchronized int getCacheSize() {
		return entries.size();
	}

	public synchronized boolean containsKey(KeyType key) {
		return entries.containsKey(key);
	}

	public synchronized ValueType retrieve(KeyType key) {
		return entries.get(key);
	}

	public synchronized void store(KeyType key, ValueType value) {
		entries.put(key, value);
	}

	public synchronized void remove(KeyType key) {
		entries.remove(key);
	}

	public synchronized void clear() {
		entries.clear();
	}

	@Override
	public String toString() {
		return "Cache " + name + " (" + getCacheSize() + " entries)";
	}
}
