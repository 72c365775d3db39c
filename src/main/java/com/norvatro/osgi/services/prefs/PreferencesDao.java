/*
 * Persistence contract for the preferences data, fetched through DaoConfigurator by the factories
 * and nodes of this package. It covers preference nodes, the value map of each node, the per-owner
 * entries that tie a root node to an object and a domain type, and the per-bundle preference
 * services. Node values go through getNodeValues and storeNodeValues as whole maps, so callers
 * compare and replace a node's values as one unit.
 */
package com.norvatro.osgi.services.prefs;

import com.ibatis.dao.client.Dao;
import com.norvatro.domain.DomainObjectType;
import com.norvatro.domain.IDomainObject;
import com.norvatro.osgi.services.prefs.api.SpiderPreferences;
import com.norvatro.osgi.services.prefs.api.SpiderPreferencesService;
import com.norvatro.plugins.usermanagement.entity.api.Entity;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.osgi.service.prefs.Preferences;

public interface PreferencesDao extends Dao{

	public abstract SpiderPreferencesService.Entry getPreferences(Entity entity, long preferencesId, int objectId, int domainTypeId);

	public abstract Preferences getNode(int id);

	public abstract void createNode(Preferences node);

	public abstract void createPreferences(SpiderPreferencesService.Entry preferences);

	public abstract void removePreferences(SpiderPreferencesService.Entry preferences);

	public abstract void removePreferences(IDomainObject domainObject);

	public abstract void removePreferencesNode(Preferences node);

	/**
	 * Declares ClassNotFoundException as well as IOException; SpiderPreferencesImpl reports the
	 * first as a deserialization failure and the second as a serialization failure.
	 */
	public abstract Map<String, Object> getNodeValues(Preferences node) throws IOException, ClassNotFoundException;

	public abstract void storeNodeValues(Map<String, Object> values, Preferences node) throws IOException;

	/**
	 * Used by the delete veto listener, where a true result blocks deletion of the domain object.
	 */
	public abstract boolean hasLinkedNodeValues(IDomainObject domainObject);

	public abstract List<SpiderPreferences> getPreferencesLinkedByNodeValues(long preferencesId, IDomainObject domainObject);

	/**
	 * SpiderPreferencesImpl.sync casts each returned node to SpiderPreferencesImpl and treats the
	 * list as the persisted children of the given node.
	 */
	public abstract List<Preferences> getChildNodes(Preferences preferences);

	public abstract SpiderPreferencesServiceImpl getPreferencesService(String id);

	public abstract List<SpiderPreferencesService> getAllPreferencesServices();

	public abstract void createPreferencesService(SpiderPreferencesServiceImpl service);

	public abstract List<SpiderPreferencesService.Entry> getAllPreferences(long preferencesId);

	public abstract List<SpiderPreferencesService.Entry> getAllPreferences(Entity entity, long preferencesId, DomainObjectType type);

}
