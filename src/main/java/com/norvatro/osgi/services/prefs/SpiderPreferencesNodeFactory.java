/*
 * Singleton that creates and looks up preference nodes and answers the delete-veto link query,
 * each call fetching the DAO and delegating to it. create builds a parentless root node and
 * persists it straight away.
 */
package com.norvatro.osgi.services.prefs;

import com.norvatro.domain.IDomainObject;
import com.norvatro.osgi.services.prefs.api.SpiderPreferences;
import com.norvatro.services.dao.DaoConfigurator;

import org.osgi.service.prefs.Preferences;

public class SpiderPreferencesNodeFactory
{
	private static SpiderPreferencesNodeFactory instance = new SpiderPreferencesNodeFactory();

	public static SpiderPreferencesNodeFactory getInstance()
	{
		return instance;
	}

	private SpiderPreferencesNodeFactory()
	{
	}

	public Preferences getNode(int id)
	{
		return getDao().getNode(id);
	}

	public SpiderPreferences create()
	{
		SpiderPreferencesImpl node = new SpiderPreferencesImpl();
		// Stored immediately, so an entry built on this root references a node that already exists
		// in the store.
		getDao().createNode(node);

		return node;
	}

	public boolean hasLinkedNodeValues(IDomainObject domainObject)
	{
		return getDao().hasLinkedNodeValues(domainObject);
	}

	private PreferencesDao getDao()
	{
		return DaoConfigurator.getDao(PreferencesDao.class);
	}
}
