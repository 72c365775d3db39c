package com.norvatro.osgi.services.prefs.api;

import com.norvatro.domain.IDomainObject;

import org.osgi.service.prefs.Preferences;

/**
 * Defines Preferences
 * 
 *
 */
public interface SpiderPreferences extends Preferences {
	/**
	 * Get current id
	 * 
	 * @return
	 */
	int getId();

	/**
	 * Get child node on given path.
	 * 
	 * @param absolutePath
	 * @return
	 */
	SpiderPreferences node(String absolutePath);

	/**
	 * Get a domain object from preferences. When key does not exist, return
	 * <code>def</code>.
	 * 
	 * @param key
	 * @param def
	 *            default IDomainObject to return
	 * @return
	 */
	IDomainObject getObject(String key, IDomainObject def);

	/**
	 * Add a domain object to the preferences
	 * 
	 * @param key
	 * @param object
	 */
	void putObject(String key, IDomainObject object);
}
