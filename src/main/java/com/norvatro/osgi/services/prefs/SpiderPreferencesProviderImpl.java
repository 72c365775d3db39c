/*
 * Lists every preferences service known to the store by delegating straight to PreferencesDao,
 * bypassing the per-bundle cache of the service factory.
 */
package com.norvatro.osgi.services.prefs;

import com.norvatro.osgi.services.prefs.api.SpiderPreferencesProvider;
import com.norvatro.osgi.services.prefs.api.SpiderPreferencesService;
import com.norvatro.services.dao.DaoConfigurator;

import java.util.List;

public class SpiderPreferencesProviderImpl implements SpiderPreferencesProvider
{
	public List<SpiderPreferencesService> getAllServices()
	{
		return DaoConfigurator.getDao(PreferencesDao.class)
							  .getAllPreferencesServices();
	}
}
