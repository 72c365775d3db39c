/*
 * OSGi service factory that hands each bundle a preferences service chosen by a preferences id.
 * The id comes from the bundle's Preferences-Fixed-Id header, or else from the bundle id.
 * getService returns the cached service for that id, loading it from the DAO or creating and
 * storing a new one. ungetService drops the cache entry, so the next request reloads it from the
 * store. Both methods synchronize on the factory because they share the cache map.
 */
package com.norvatro.osgi.services.prefs;

import com.norvatro.services.dao.DaoConfigurator;

import java.util.Dictionary;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.osgi.framework.Bundle;
import org.osgi.framework.ServiceFactory;
import org.osgi.framework.ServiceRegistration;

public class SpiderPreferencesServiceFactory implements ServiceFactory
{

	private static final Logger logger =
			Logger.getLogger(SpiderPreferencesServiceFactory.class);
	public static final String PREFERENCES_FIXED_ID = "Preferences-Fixed-Id";
	/**
	 * Keyed by preferences id, so bundles sharing one fixed id share one service object.
	 */
	private HashMap<String, SpiderPreferencesServiceImpl> allPreferencesByFixedId =
			new HashMap<String, SpiderPreferencesServiceImpl>();

	/**
	 * Returns the cached preferences service of the bundle, loading it from the dao or creating it when
	 * it's not known yet.
	 */
	public synchronized SpiderPreferencesServiceImpl getService(Bundle bundle, ServiceRegistration serviceRegistration)
	{
		String preferencesId = getPreferencesId(bundle);

		SpiderPreferencesServiceImpl preferences = allPreferencesByFixedId.get(preferencesId);
		if (preferences == null)
		{
			preferences =
					DaoConfigurator.getDao(PreferencesDao.class).getPreferencesService(preferencesId);
			if (preferences == null)
			{
				preferences =
						new SpiderPreferencesServiceImpl(
						preferencesId);
				// Persisted before caching, so a lookup after ungetService finds it in the store.
				DaoConfigurator.getDao(PreferencesDao.class).createPreferencesService(preferences);
			}

			if (logger.isDebugEnabled())
				logger.debug("Preferences retrieved with id: " + preferencesId);

			allPreferencesByFixedId.put(preferencesId, preferences);
		}

		return preferences;
	}

	public synchronized void ungetService(Bundle bundle, ServiceRegistration serviceRegistration, Object service)
	{
		String preferencesId = getPreferencesId(bundle);

		SpiderPreferencesServiceImpl spiderPreferencesServiceImpl =
				allPreferencesByFixedId.get(preferencesId);
		// Only the cache entry is removed; the stored service stays for the next getService.
		allPreferencesByFixedId.remove(preferencesId);
	}

	/**
	 * Retrieves (or generates) the preferences id for the bundle.
	 */
	private String getPreferencesId(Bundle bundle)
	{
		Dictionary allHeaders = bundle.getHeaders();

		String preferencesId = (String) allHeaders.get(PREFERENCES_FIXED_ID);
		SpiderPreferencesServiceImpl preferences = null;

		if (preferencesId == null)
		{
			// Bundle 42 gets the id "42".
			preferencesId = "" + bundle.getBundleId();
		}
		else if (preferencesId.matches("\\d+"))
		{
			// A header made only of digits, such as "42", is rejected so a fixed id cannot equal
			// an id generated from a bundle id; "app42" is accepted.
			throw new RuntimeException("The fixed id may not be an positive integer.");
		}

		return preferencesId;
	}
}
