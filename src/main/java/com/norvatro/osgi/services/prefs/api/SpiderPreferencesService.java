/*
 * Extends the OSGi preferences service so that SpiderPreferences trees can be looked up by an
 * entity together with a domain object, or by a domain object alone for system preferences.
 */
package com.norvatro.osgi.services.prefs.api;

import com.norvatro.domain.DomainObjectType;
import com.norvatro.domain.IDomainObject;
import com.norvatro.plugins.usermanagement.entity.api.Entity;

import java.util.List;

import org.osgi.service.prefs.PreferencesService;

public interface SpiderPreferencesService extends PreferencesService {
    /**
     * Describes one stored preferences tree: its root node, its numeric id, and the entity, domain
     * object and object type it belongs to.
     */
    public static interface Entry {
        public SpiderPreferences getRootNode();

        public long getPreferencesId();

        public Entity getEntity();

        public IDomainObject getObject();

        public DomainObjectType getDomainObjectType();
    }

    public SpiderPreferences getPreferences(Entity entity, IDomainObject obj);

    public SpiderPreferences getSystemPreferences(IDomainObject obj);

    /**
     * Takes a domain object type to select system entries, while getAllPreferences takes no
     * argument.
     */
    public List<Entry> getAllSystemPreferences(DomainObjectType type);

    public String getId();

    public List<Entry> getAllPreferences();

    public List<SpiderPreferences> getPreferencesLinkedByNodeValues(IDomainObject obj);
}
