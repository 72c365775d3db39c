/*
 * Persists per-view properties as rows of object, view type, property name and data id. Loading
 * groups the rows by view type into nested maps and rebuilds each data value as a proxy from its
 * id. Saving replaces the object's stored rows: every existing row is deleted, then one row is
 * inserted per view and property name. create and update share that path.
 */
package com.norvatro.plugins.contentmanagement.objects.properties.view.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.Transactional;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewProperties;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewPropertiesImpl;
import com.norvatro.plugins.contentmanagement.objects.properties.view.ObjectViewPropertiesDao;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;
import com.norvatro.services.data.DataPermissionManager;
import com.norvatro.services.data.DataProxyFactory;
import com.norvatro.services.data.IData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ObjectViewPropertiesDaoImpl extends SqlMapBaseDaoTemplate implements ObjectViewPropertiesDao {
    public static final String NAMESPACE = ObjectViewPropertiesImpl.class.getPackage().getName();
    /**
     * Column keys of the rows read back, and KEY_NAME and KEY_DATA also serve as parameter names
     * when inserting.
     */
    private static final String KEY_NAME = "property_name";
    private static final String KEY_DATA = "data_id";
    private static final String KEY_TYPE = "view_type";

    public ObjectViewPropertiesDaoImpl(DaoManager daoManager) {
        super(daoManager, NAMESPACE);
    }

    @SuppressWarnings("unchecked")
    public ObjectViewProperties get(IWisObject wisObject) {
        ObjectViewProperties viewProperties = null;

        List<HashMap> viewPropertiesList = queryForList(HashMap.class, "getViewProperties", wisObject);

        // An object with no stored rows yields null, not an empty properties object, so callers
        // must check for null.
        if (viewPropertiesList.size() == 0) {
            return null;
        }

        HashMap<ObjectView, Map<String, IData>> map = new HashMap<ObjectView, Map<String, IData>>();
        ObjectViewTypeHandler objectViewTypeHandler = new ObjectViewTypeHandler();

        for (Map item : viewPropertiesList) {
            // The stored view_type string is turned into an ObjectView constant by the enum type
            // handler.
            ObjectView viewEnum = objectViewTypeHandler.getInstance((String) item.get(KEY_TYPE));

            // Groups rows by view; for example rows (A, "title", 5), (A, "body", 7), (B, "title",
            // 9) give {A: {title, body}, B: {title}}. A repeated name within one view keeps the
            // later row's data.
            if (map.containsKey(viewEnum)) {
                Map<String, IData> propertyMap = map.get(viewEnum);
                propertyMap.put((String) item.get(KEY_NAME), DataProxyFactory.getDataProxy(
                        (Integer) item.get(KEY_DATA), new DataPermissionManager(true, true, true)));
            } else {
                Map<String, IData> propertyMap = new HashMap<String, IData>();
                propertyMap.put((String) item.get(KEY_NAME), DataProxyFactory.getDataProxy(
                        (Integer) item.get(KEY_DATA), new DataPermissionManager(true, true, true)));
                // The key is derived again from the same column, so it equals viewEnum.
                map.put(objectViewTypeHandler.getInstance((String) item.get(KEY_TYPE)), propertyMap);
            }
        }

        viewProperties = new ObjectViewPropertiesImpl(wisObject);
        viewProperties.setViewProperties(map);

        return viewProperties;
    }

    public void create(ObjectViewProperties properties) {
        // Because update deletes before inserting, this works whether or not rows already exist.
        update(properties);
    }

    @Transactional
    public void update(ObjectViewProperties properties) {
        // Clears all stored rows of the object first, so entries removed from the maps disappear
        // and saving twice does not duplicate rows.
        delete(properties);

        Set<Map.Entry<ObjectView, Map<String, IData>>> entrySet = properties.getViewProperties().entrySet();
        for (Map.Entry<ObjectView, Map<String, IData>> map : entrySet) {
            Set<Map.Entry<String, IData>> data = map.getValue().entrySet();
            for (Map.Entry<String, IData> item : data) {
                HashMap<String, Object> paramMap = new HashMap<String, Object>();
                paramMap.put("object", properties.getObject());
                paramMap.put("viewType", map.getKey());
                paramMap.put(KEY_NAME, item.getKey());
                // Only the data id is stored; get rebuilds a proxy from it.
                paramMap.put(KEY_DATA, item.getValue().getId());

                insert("insertViewProperties", paramMap);
            }
        }
    }

    public void delete(ObjectViewProperties properties) {
        // Deletes by object alone, removing the rows of every view at once.
        delete("deleteViewProperties", properties.getObject());
    }

}
