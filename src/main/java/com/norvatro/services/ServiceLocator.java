package com.norvatro.services;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Process-wide registry of service instances, looked up by the class they were loaded under.
 * Each class can hold several services, told apart by a key; loadService(Class, T) uses the
 * class name as key, and the static getService(Class) reads that entry back.
 */
public class ServiceLocator {
	private static final ServiceLocator instance = new ServiceLocator();

	/**
	 * Per class, the loaded services by key, in the order they were loaded.
	 */
	private final Map<Class<?>, Map<Object, Object>> services = new HashMap<Class<?>, Map<Object, Object>>();

	protected ServiceLocator() {
	}

	public static ServiceLocator getInstance() {
		return instance;
	}

	/**
	 * Loads the service under the class's default key, replacing the one loaded there before.
	 */
	public <T> void loadService(Class<T> clazz, T service) {
		loadService(clazz, defaultKey(clazz), service);
	}

	public synchronized <T> void loadService(Class<T> clazz, Object key, T service) {
		Map<Object, Object> keyed = services.get(clazz);
		if (keyed == null) {
			keyed = new LinkedHashMap<Object, Object>();
			services.put(clazz, keyed);
		}
		keyed.put(key, service);
	}

	/**
	 * Removes the service loaded under the class's default key; services loaded under other keys
	 * stay.
	 */
	public void unloadService(Class<?> clazz) {
		unloadService(clazz, defaultKey(clazz));
	}

	public synchronized void unloadService(Class<?> clazz, Object key) {
		Map<Object, Object> keyed = services.get(clazz);
		if (keyed != null) {
			keyed.remove(key);
			// A class without services left reads as never loaded, so getServices gives null.
			if (keyed.isEmpty()) {
				services.remove(clazz);
			}
		}
	}

	/**
	 * Returns the service loaded under the class's default key, or null when there is none.
	 */
	public static <T> T getService(Class<T> clazz) {
		return getInstance().lookup(clazz, defaultKey(clazz));
	}

	/**
	 * Returns the service loaded under the class and key, or null when there is none.
	 */
	public static <T> T getService(Class<T> clazz, Object key) {
		return getInstance().lookup(clazz, key);
	}

	/**
	 * Returns a copy of all services loaded under the class, by key, or null when none is loaded.
	 */
	public static <T> Map<Object, T> getServices(Class<T> clazz) {
		return getInstance().lookupAll(clazz);
	}

	protected synchronized <T> T lookup(Class<T> clazz, Object key) {
		Map<Object, Object> keyed = services.get(clazz);
		return keyed == null ? null : clazz.cast(keyed.get(key));
	}

	protected synchronized <T> Map<Object, T> lookupAll(Class<T> clazz) {
		Map<Object, Object> keyed = services.get(clazz);
		if (keyed == null) {
			return null;
		}
		Map<Object, T> copy = new LinkedHashMap<Object, T>();
		for (Map.Entry<Object, Object> entry : keyed.entrySet()) {
			copy.put(entry.getKey(), clazz.cast(entry.getValue()));
		}
		return copy;
	}

	protected static Object defaultKey(Class<?> clazz) {
		return clazz.getName();
	}
}
