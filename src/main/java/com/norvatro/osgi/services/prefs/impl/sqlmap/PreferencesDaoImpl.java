/*
 * Stores and loads preferences data through named SQL map statements: preference services, the
 * preference entries tied to an entity and a domain object, the tree of preference nodes, and each
 * node's key/value pairs. Node values are kept in two stores. Values that implement IDomainObject
 * are saved as a type id and object id reference, and all other values are Java-serialized into
 * bytes. Reading a node merges both stores back into one map. Removal always deletes a node's
 * values first, then its path rows, then the node row. Tree removal works from the leaves up, so a
 * node is deleted only after all its children.
 */
package com.norvatro.osgi.services.prefs.impl.sqlmap;

import com.ibatis.dao.client.DaoException;
import com.ibatis.dao.client.DaoManager;
import com.norvatro.domain.DomainObjectType;
import com.norvatro.domain.DomainTypeMapper;
import com.norvatro.domain.IDomainObject;
import com.norvatro.osgi.services.prefs.PreferencesDao;
import com.norvatro.osgi.services.prefs.SpiderPreferencesImpl;
import com.norvatro.osgi.services.prefs.SpiderPreferencesServiceImpl;
import com.norvatro.osgi.services.prefs.api.SpiderPreferences;
import com.norvatro.osgi.services.prefs.api.SpiderPreferencesService;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.services.dao.impl.sqlmap.DaoArgHashMap;
import com.norvatro.services.dao.impl.sqlmap.DaoArgMap;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osgi.service.prefs.Preferences;

public class PreferencesDaoImpl extends SqlMapBaseDaoTemplate implements PreferencesDao {

    public PreferencesDaoImpl(DaoManager daoManager) {
        // The second argument to the base template is the package name of the service
        // implementation class, not of this DAO.
        super(daoManager, SpiderPreferencesServiceImpl.class.getPackage().getName());
    }

    public SpiderPreferencesServiceImpl getPreferencesService(String preferencesId) {
        return (SpiderPreferencesServiceImpl) queryForObject("get-preferences-service", preferencesId);
    }


    public List<SpiderPreferencesService> getAllPreferencesServices() {
        return queryForList("get-all-preferences-services", null);
    }


    public void createPreferencesService(SpiderPreferencesServiceImpl service) {
        insert("create-preferences-service", service);
    }


    /**
     * The map carries preferencesId boxed as a Long and objectId and objectTypeId boxed as
     * Integers, and the single result is cast to an Entry.
     */
    public SpiderPreferencesService.Entry getPreferences(Entity entity, long preferencesId, int objectId, int objectTypeId) {
        Map<String, Object> args = new HashMap<String, Object> ();
        args.put("entity", entity);
        args.put("preferencesId", preferencesId);
        args.put("objectId", objectId);
        args.put("objectTypeId", objectTypeId);
        return (SpiderPreferencesService.Entry) queryForObject("get-preferences-by-properties", args);
    }


    public List<SpiderPreferencesService.Entry> getAllPreferences(long preferencesId) {
        Map<String, Object> args = new HashMap<String, Object> ();
        args.put("preferencesId", preferencesId);
        return queryForList("get-all-preferences", args);
    }


    /**
     * Reuses the same statement as getPreferences, but gives no objectId and reads a list. The
     * type id is resolved from the DomainObjectType through DomainTypeMapper.
     */
    public List<SpiderPreferencesService.Entry> getAllPreferences(Entity entity, long preferencesId, DomainObjectType objectType) {
        DaoArgMap args = new DaoArgHashMap();
        args.put("entity", entity);
        args.put("preferencesId", preferencesId);
        args.put("objectTypeId", DomainTypeMapper.getDomainType(objectType).getId());
        return queryForList(SpiderPreferencesService.Entry.class, "get-preferences-by-properties", args);
    }


    public void createPreferences(SpiderPreferencesService.Entry preferences) {
        insert("create-preferences", preferences);
    }

    public void removePreferences(SpiderPreferencesService.Entry preferences) {
        delete("remove-preferences", preferences);
    }


    public void removePreferences(IDomainObject domainObject) {
        // A resource type of -1 means the mapper does not recognise the object's type, so nothing
        // is looked up or removed.
        int objectTypeId = DomainTypeMapper.getResourceType(domainObject);
        if (objectTypeId == -1) {
            return;
        }

        DaoArgMap args = new DaoArgHashMap();
        args.put("objectId", domainObject.getId());
        args.put("objectTypeId", objectTypeId);

        // Get all Preferences that have references to the domain object, remove the Preferences entry, then its node tree
        List<SpiderPreferencesService.Entry> list = queryForList(SpiderPreferencesService.Entry.class, "get-preferences-by-domain-object", args);

        for (SpiderPreferencesService.Entry entry : list) {
            // The root node is read from the entry before the entry row is deleted, so its tree
            // can still be walked and removed afterwards.
            SpiderPreferences node = entry.getRootNode();
            removePreferences(entry);
            removePreferencesNodeRecursive(node);
        }
    }


    // Children are removed before the node itself
    private void removePreferencesNodeRecursive(Preferences node) {
        // Depth-first: for a chain A -> B -> C, C is removed first, then B, then A. Each removal
        // clears that node's values and path rows before its node row.
        for (Preferences child : getChildNodes(node)) {
            removePreferencesNodeRecursive(child);
        }

        removePreferencesNode(node);
    }

    public SpiderPreferencesImpl getNode(int id) {
        return (SpiderPreferencesImpl) queryForObject("get-preferences-node", id);
    }


    public void createNode(Preferences preferences) {
        insert("create-preferences-node", preferences);
        // Path rows are written only for nodes with a parent, so a root node gets just its node
        // row.
        if (preferences.parent() != null) {
            insert("create-preferences-node-paths", preferences);
        }
    }

    public void removePreferencesNode(Preferences preferences) {
        // Values and path rows go before the node row itself. The cast means any Preferences that
        // is not a SpiderPreferencesImpl fails with a ClassCastException.
        removeNodeValues(preferences);
        delete("remove-preferences-node-paths", preferences);
        delete("remove-preferences-node", ((SpiderPreferencesImpl)preferences).getId());
    }


    public List<Preferences> getChildNodes(Preferences spiderPreferencesNode) {
        return queryForList("get-child-preferences-nodes", spiderPreferencesNode);
    }


    /**
     * Both IOException and ClassNotFoundException come from deserializing the binary values.
     */
    public Map<String, Object> getNodeValues(Preferences node) throws IOException, ClassNotFoundException {
        List<BinaryNodeValue> binaryData = queryForList("get-node-binary-data", node);
        List<DomainObjectNodeValue> domainData = queryForList("get-node-domain-data", node);

        // The map is sized to the combined row count of both stores.
        Map<String, Object> map = new HashMap<String, Object>(binaryData.size() + domainData.size());

        // transform list of BinaryNodeValue into a map of values
        for (BinaryNodeValue obj : binaryData) {
            map.put(obj.getKey(), obj.getValue());
        }

        // transform list of DomainObjectNodeValue into a map of values
        for (DomainObjectNodeValue obj : domainData) {
            // Domain values are put after binary ones, so if a key exists in both stores the
            // domain object replaces the binary value.
            map.put(obj.getKey(), obj.getObject());
        }

        return map;
    }


    public void storeNodeValues(Map<String, Object> nodeValues, Preferences node) throws IOException {
        // Storing replaces the whole set: existing values are cleared first, so keys missing from
        // nodeValues disappear, and an empty map leaves the node with no values.
        removeNodeValues(node);

        for (String key : nodeValues.keySet()) {
            Object value = nodeValues.get(key);

            // A null value is not an IDomainObject, so it takes the binary path and is serialized
            // as null.
            if (value instanceof IDomainObject) {
                storeDomainNodeValue(node, key, (IDomainObject)value);
            }
            else {
                storeBinaryNodeValue(node, key, value);
            }
        }
    }


    private void storeBinaryNodeValue(Preferences node, String key, Object value) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        ObjectOutputStream oos = new ObjectOutputStream(baos);
        try {
            oos.writeObject(value);
        }
        finally {
            // Closing the stream in finally flushes it, so baos holds the complete serialized form
            // before toByteArray is read below.
            oos.close();
        }

        DaoArgMap args = new DaoArgHashMap();
        args.put("node", node);
        args.put("key", key);
        args.put("value", baos.toByteArray());
        insert("insert-node-binary-data", args);
    }


    private void storeDomainNodeValue(Preferences node, String key, IDomainObject value) {
        int objectTypeId = DomainTypeMapper.getResourceType(value);
        // Unlike the lookup methods, an unrecognised type is an error here. The loop in
        // storeNodeValues stops at that key, after the node's old values have already been
        // deleted.
        if (objectTypeId == -1) {
            throw new DaoException("Failed to store value " + value + " for " + node.absolutePath() + ":" + key + ", type not recognized");
        }

        DaoArgMap args = new DaoArgHashMap();
        args.put("node", node);
        args.put("key", key);
        args.put("objectTypeId", objectTypeId);
        args.put("objectId", value.getId());
        insert("insert-node-domain-data", args);
    }


    /**
     * Both stores are cleared, whichever kind of value a key held.
     */
    private void removeNodeValues(Preferences node) {
        delete("remove-node-binary-data", node);
        delete("remove-node-domain-data", node);
    }


    public boolean hasLinkedNodeValues(IDomainObject domainObject) {
        int objectTypeId = DomainTypeMapper.getResourceType(domainObject);
        // Unrecognised types cannot be referenced in the domain store, so the query is skipped and
        // false is returned.
        if (objectTypeId == -1) {
            return false;
        }

        DaoArgMap args = new DaoArgHashMap();
        args.put("objectTypeId", objectTypeId);
        args.put("objectId", domainObject.getId());
        // The statement's result is cast to Boolean and unboxed into the return value.
        return (Boolean) queryForObject("is-domain-linked-in-data", args);
    }


    public List<SpiderPreferences> getPreferencesLinkedByNodeValues(long preferencesId, IDomainObject domainObject) {
        int objectTypeId = DomainTypeMapper.getResourceType(domainObject);
        // Returns the shared empty list for unrecognised types instead of querying.
        if (objectTypeId == -1) {
            return Collections.emptyList();
        }

        DaoArgMap args = new DaoArgHashMap();
        args.put("preferencesId", preferencesId);
        args.put("objectTypeId", objectTypeId);
        args.put("objectId", domainObject.getId());
        return queryForList("get-preferences-nodes-by-domain-data", args);
    }

    /**
     * Holds one serialized value as the raw bytes read from the binary store.
     */
    public static final class BinaryNodeValue extends NodeValue {
        private byte[] data;

        public Object getValue() throws IOException, ClassNotFoundException {
            // Each call deserializes the bytes again, so callers get a fresh instance for ordinary
            // serializable classes.
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                return ois.readObject();
            }
            finally {
                ois.close();
            }
        }
    }

    /**
     * Holds a reference to a domain object as its type id and object id, not the object itself.
     */
    public static final class DomainObjectNodeValue extends NodeValue {
        private int typeId;
        private int id;

        public Object getObject() {
            // Resolves the object only when asked: the type id selects the domain type, and that
            // type's factory loads the object by id.
            return DomainTypeMapper.getDomainType(typeId).getFactory().get(id);
        }
    }

    /**
     * Shared key field for both value kinds, used as the map key in getNodeValues.
     */
    public abstract static class NodeValue {
        private String key;

        public String getKey() {
            return key;
        }
    }
}
