/*
 * Generic object DAO that dispatches by model type id. Static registries map each type id to a DAO
 * interface and an object type class, and subclasses fill them through register in their static
 * initialisers. Reads first query the stored type of an object id and then forward to the DAO
 * registered for that type. Creation goes through createAbstract, which inserts the base row and
 * then each property through the property DAO, while create itself is rejected.
 */
package com.norvatro.plugins.contentmanagement.objects.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.contentmanagement.objects.DaoWisObjectWrapper;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.ObjectDao;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectProperty;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectPropertyDao;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.plugins.contentmanagement.objects.types.WisObjectTypeRegistration;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;
import com.norvatro.util.CollectionsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Dao implementation of the ObjectDao
 */
public class ObjectDaoImpl extends SqlMapBaseDaoTemplate<IWisObject> implements ObjectDao
{

    /**
     * Type id to DAO interface, written by register and read by getDao; TYPE_MAPPINGS below is
     * keyed the same way.
     */
    private static HashMap<Integer, Class<? extends ObjectDao>> DAO_MAPPINGS = new HashMap<Integer, Class<? extends ObjectDao>>();
    private static HashMap<Integer, Class<? extends IWisObjectType>> TYPE_MAPPINGS = new HashMap<Integer, Class<? extends IWisObjectType>>();

    /**
     * Registering the same modelId again replaces both earlier mappings.
     */
    public static void register(int modelId, Class<? extends ObjectDao> clazz, Class<? extends IWisObjectType> objectClazz)
    {
        DAO_MAPPINGS.put(modelId, clazz);
        TYPE_MAPPINGS.put(modelId, objectClazz);
    }

    public static ObjectDao getDao(int modelId)
    {
        // Resolves the registered interface to a live instance through DaoConfigurator; an
        // unregistered id passes null to it.
        return DaoConfigurator.getDao(DAO_MAPPINGS.get(modelId));
    }

    public static IWisObjectType getObjectTypeForDao(int modelId)
    {
        return WisObjectTypeRegistration.getInstance().get(TYPE_MAPPINGS.get(modelId));
    }


    /**
     * If the query yields null, unboxing it for the int return throws NullPointerException, unlike
     * get, which checks for null.
     */
    public int getType(final int id) {
		return queryForObject(Integer.class, "getType", id);
	}

    public IWisObject get(int id)
    {
        // Two steps: fetch the stored type id, then let that type's DAO load the object; for
        // example, an object stored with type 14 is read by the DAO registered for 14.
        Integer modelId = queryForObject(Integer.class, "getType", id);
        if (modelId == null)
            return null;
        else
            return getDao(modelId).get(id);
    }

    public IWisObject[] get(int[] ids)
    {
        if (ids.length == 0)
        {
            return new IWisObject[0];
        }
        else
        {
            // One query for all ids, mapping each so_id to its msot_id, instead of one type query
            // per id.
            Map objectTypes = queryForMap("getTypes", CollectionsUtil.asList(ids), "so_id", "msot_id");
            IWisObject[] objects = new IWisObject[ids.length];

            for (int i = 0; i < ids.length; i++)
            {
                int objectId = ids[i];
                // Ids without a type row leave a null slot, so the array keeps ids.length entries
                // in input order.
                if (objectTypes.containsKey(objectId))
                {
                    // Each found object is still loaded by its own DAO call, and a repeated id is
                    // loaded again.
                    objects[i] = getDao(((Integer) objectTypes.get(objectId)).intValue()).get(objectId);
                }
            }

            return objects;
        }
    }

    public void create(IWisObject object)
    {
        // The shown subclass overrides this and calls createAbstract with its own type id.
        throw new RuntimeException("Method not supported.");
    }

    public void createAbstract(DaoWisObjectWrapper object)
    {
        // The wrapper carrying the type id is inserted before the properties, which are then
        // written one at a time against the same object.
        insert("insert", object);
        ObjectPropertyDao propDao = DaoConfigurator.getDao(ObjectPropertyDao.class);
        for (ObjectProperty prop : object.getWisObject().getProperties().values())
        {
            propDao.create(object.getWisObject(), prop);
        }
    }


    public void update(IWisObject object)
    {
        update("update", object);
    }

    public void delete(IWisObject object)
    {
        delete("delete", object);
    }

    /**
     * Instance of object dao, which is used to lookup all model dependent dao implementations
     */
    public ObjectDaoImpl(DaoManager daoManager)
    {
        // Statements resolve in the namespace of the IWisObject package.
        super(daoManager, IWisObject.class.getPackage().getName());
    }

}
