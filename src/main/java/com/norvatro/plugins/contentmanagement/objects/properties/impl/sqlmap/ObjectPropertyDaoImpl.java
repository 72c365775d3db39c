/*
 * Stores and loads the properties attached to a content object through SQL map statements in the
 * ObjectProperty package namespace. A single lookup queries by object id and the key's enum name
 * and wraps the row's "data" value with the caller's key. Listing all properties streams rows
 * through an inner row handler, which turns each stored name back into a key through the object's
 * type.
 */
package com.norvatro.plugins.contentmanagement.objects.properties.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.ibatis.sqlmap.client.event.RowHandler;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectProperty;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectPropertyDao;
import com.norvatro.services.dao.impl.sqlmap.DaoArgHashMap;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;
import com.norvatro.services.data.IData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ObjectPropertyDaoImpl extends SqlMapBaseDaoTemplate implements ObjectPropertyDao {
    private static final String NAMESPACE = ObjectProperty.class.getPackage().getName();

    public ObjectPropertyDaoImpl(DaoManager daoManager) {
        super(daoManager, NAMESPACE);
    }

    /**
     * Delegates to the id-based lookup, so it returns null when no row matches.
     */
    public ObjectProperty get(IWisObject object, Enum key) {
        return get(object.getId(), key);
    }

    public void create(IWisObject object, ObjectProperty property) {
        DaoArgHashMap param = new DaoArgHashMap();
        param.put("wisObjectId", object.getId());
        param.put("property", property);
        // The key is stored by its enum name, the same form the id-based lookup queries with.
        param.put("enumName", property.getKey().name());

        insert("insertProperty", param);
    }

    public void delete(ObjectProperty property) {

    }


    public List<ObjectProperty> get(IWisObject object) {
        // A new handler is built per call because it accumulates rows and needs this object to
        // resolve names into keys.
        ObjectPropertyHandler handler = new ObjectPropertyHandler(object);
        queryWithRowHandler("getProperties", object, handler);
        return handler.getProperties();
    }

    @SuppressWarnings(value = "unchecked")
    public ObjectProperty get(int objectId, Enum key) {
        DaoArgHashMap param = new DaoArgHashMap();
        param.put("wisObjectId", objectId);
        param.put("name", key.name());

        // A null result means no stored row, so the method returns null rather than an empty
        // property.
        Map result = (Map) queryForObject(Map.class, "getProperty", param);

        ObjectProperty property = null;
        if (result != null) {
            IData data = (IData) result.get("data");
            // The returned property reuses the caller's key instead of rebuilding one from the
            // row.
            property = new ObjectProperty(key, data);
        }

        return property;
    }

    /**
     * Collects one ObjectProperty per row passed to it during a single query.
     */
    private class ObjectPropertyHandler implements RowHandler {
        private List<ObjectProperty> properties = new ArrayList<ObjectProperty>();
        private IWisObject object;

        public ObjectPropertyHandler(IWisObject object) {
            this.object = object;
        }

        public void handleRow(Object valueObject) {
            Map result = (Map) valueObject;

            String name = (String) result.get("name");
            IData data = (IData) result.get("data");

            // The row's "name" string is turned back into a key by the object's type, so rows are
            // read in the context of the object given at construction.
            properties.add(new ObjectProperty(object.getType().getPropertyKey(name), data));
        }

        public List<ObjectProperty> getProperties() {
            return properties;
        }
    }
}
