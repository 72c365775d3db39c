/*
 * Singleton entry point for per-owner preference entries, each tying an owner, a preferences id,
 * an object id and a domain type id to a root node. Every call fetches the DAO anew and delegates
 * to it, so nothing is cached in this class.
 */
package com.norvatro.osgi.services.prefs;

import com.norvatro.domain.DomainObjectType;
import com.norvatro.domain.IDomainObject;
import com.norvatro.osgi.services.prefs.api.SpiderPreferences;
import com.norvatro.osgi.services.prefs.api.SpiderPreferencesService;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.services.dao.DaoConfigurator;

import java.util.List;

public class SpiderPreferencesFactory
{
	/**
	 * Created eagerly at class load; the private constructor keeps it the only instance.
	 */
	private static SpiderPreferencesFactory instance = new SpiderPreferencesFactory();

	public static SpiderPreferencesFactory getInstance()
	{
		return instance;
	}

	private SpiderPreferencesFactory()
	{
	}

	public SpiderPreferencesService.Entry get(Entity owner, long preferencesId, int objectId, int domainTypeId)
	{
		return getDao().getPreferences(owner, preferencesId, objectId, domainTypeId);
	}

	/**
	 * The root node is created and stored first, then the entry referencing it is built and
	 * persisted, so the stored entry points to a node that already exists.
	 */
	public SpiderPreferencesService.Entry create(Entity owner, long preferencesId, int objectId, int domainTypeId)
	{
		SpiderPreferences rootNode = SpiderPreferencesNodeFactory.getInstance()
		.create();

		SpiderPreferencesService.Entry result = new SpiderPreferencesServiceImpl.EntryImpl(owner, preferencesId, objectId,
			domainTypeId, rootNode);
		getDao().createPreferences(result);

		return result;
	}

	public List<SpiderPreferencesService.Entry> get(long preferencesId)
	{
		return getDao().getAllPreferences(preferencesId);
	}

	public List<SpiderPreferencesService.Entry> getAll(Entity owner, long preferencesId, DomainObjectType domainObjectType)
	{
		return getDao().getAllPreferences(owner, preferencesId, domainObjectType);
	}

	/**
	 * Returns all preferences which are linked by the domain object to a preferences node value.
	 *
	 * Note that this asks the dao every time again and doesn't listen to change notifications.
	 */
	public List<SpiderPreferences> getPreferencesLinkedByNodeValues(long preferencesId, IDomainObject domainObject)
	{
		return getDao().getPreferencesLinkedByNodeValues(preferencesId, domainObject);
	}

	/**
	 * Removes the preferences which are linked to the domain object.
	 */
	public void remove(IDomainObject domainObject)
	{
		// Called by the delete veto listener once hasLinkedNodeValues has found no links to the
		// object.
		getDao().removePreferences(domainObject);
	}

	/**
	 * Looked up on every call rather than held in a field.
	 */
	private PreferencesDao getDao()
	{
		return DaoConfigurator.getDao(PreferencesDao.class);
	}

}
