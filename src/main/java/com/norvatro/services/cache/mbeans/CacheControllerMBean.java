package com.norvatro.services.cache.mbeans;

/**
 * JMX management interface of {@link CacheController}; by the standard MBean convention its name
 * is the implementing class name plus "MBean".
 */
public interface CacheControllerMBean {

	/**
	 * @return one line "name: size" per cache, for the entries each cache holds now
	 */
	String[] getCacheSizes();

	/**
	 * Evicts all entries of every cache.
	 */
	void clearCaches();
}
