package com.norvatro.services.cache;

/**
 * A named in-memory cache of values by key. Implementations are safe for use by several threads.
 *
 * @param <KeyType> type of the keys
 * @param <ValueType> type of the cached values
 */
public interface Cache<KeyType, ValueType> {

	/**
	 * @return the name the cache was created under
	 */
	String getName();

	/**
	 * @return the number of entries the cache holds now
	 */
	int getCacheSize();

	boolean containsKey(KeyType key);

	/**
	 * @return the value stored under the key; null if there is none or it was evicted
	 */
	ValueType retrieve(KeyType key);

	/**
	 * Stores the value under the key, replacing any value stored before.
	 */
	void store(KeyType key, ValueType value);

	/**
	 * Evicts the entry of the key, if there is one.
	 */
	void remove(KeyType key);

	/**
	 * Evicts all entries.
	 */
	void clear();
}
