/*
 * Multi-column type handler that turns an object id column into a map of that object's properties.
 * Reading takes the id, asks the generic object DAO for its stored type id, resolves that to the
 * registered object type and loads every property key the type declares, one query per key.
 * Setting parameters does nothing.
 */
package com.norvatro.plugins.contentmanagement.objects.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.norvatro.plugins.contentmanagement.objects.ObjectDao;
import com.norvatro.plugins.contentmanagement.objects.properties.IObjectPropertyKey;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectProperty;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectPropertyDao;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.dao.impl.sqlmap.MultiColumnTypeHandler;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class ObjectTypeHandler extends MultiColumnTypeHandler
{
    /**
     * Parameters are ignored, so this handler has an effect only when results are read.
     */
    public void setParameter(ParameterSetter parameterSetter, Object o) throws SQLException {}

    public Map getResult(ResultGetter resultGetter) throws SQLException
    {
        int objectId = resultGetter.getInt();

        // Depends on the type registered through ObjectDaoImpl.register for the stored type id.
        int modelId = DaoConfigurator.getDao(ObjectDao.class).getType(objectId);
        IWisObjectType type = ObjectDaoImpl.getObjectTypeForDao(modelId);
        return loadProperties(type, objectId);

    }
    
    public Map loadProperties(IWisObjectType objectType, int id)
    {

        ObjectPropertyDao objectPropertyDao = DaoConfigurator.getDao(ObjectPropertyDao.class);
        Map props = new HashMap();
        // Null keys give an empty map; otherwise every declared key must be stored with its
        // declared data type.
        Enum[] keys = objectType.getPropertyKeys();

        if (keys != null)
        {
            for (Enum key : keys)
            {
                // The cast requires each property key enum to also implement IObjectPropertyKey,
                // or it throws ClassCastException.
                IObjectPropertyKey objectKey = (IObjectPropertyKey) key;
                ObjectProperty objectProperty;
                objectProperty = objectPropertyDao.get(id, key);
                // A missing property or a data type mismatch aborts the whole load with
                // IllegalStateException instead of returning a partial map.
                if (objectProperty == null)
                {
                    throw new IllegalStateException("Object not in a valid state. Property " + key.name() + " does not exist.");
                }
                else if (objectKey.getDataType() != objectProperty.getData().getDataType())
                {
                    throw new IllegalStateException("Object not in a valid state. Property " + key.name() + " is stored for another datatype than specified.");
                }
                else
                {
                    // Keyed by the enum constant; for example, a type declaring two keys yields a
                    // two-entry map when both are stored with matching data types.
                    props.put(key, objectProperty);
                }

            }
        }
        return props;
    }

    /**
     * Returns the input string unchanged.
     */
    public String valueOf(String s)
    {
        return s;
    }
}
