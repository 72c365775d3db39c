/*
 * Loads and stores custom objects through iBATIS, keeping recently read objects in a static LRU
 * cache that all instances of this DAO share. get checks the cache and discards entries older than
 * ten seconds. On a miss it calls get1, which reads the row into the placeholder
 * CustomObjectInternal. get1 then looks up the registered type for the stored type class,
 * instantiates that type's concrete class, and copies the loaded fields into it by reflection.
 * create writes the base record tagged with ID 13 before the namespaced insert.
 */
package com.norvatro.plugins.contentmanagement.objects.custom.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.contentmanagement.objects.DaoWisObjectWrapper;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.custom.CustomObject;
import com.norvatro.plugins.contentmanagement.objects.custom.CustomObjectDao;
import com.norvatro.plugins.contentmanagement.objects.custom.CustomObjectType;
import com.norvatro.plugins.contentmanagement.objects.impl.sqlmap.ObjectDaoImpl;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.plugins.contentmanagement.objects.types.WisObjectType;
import com.norvatro.plugins.contentmanagement.objects.types.WisObjectTypeRegistration;
import com.norvatro.services.cache.impl.LRUCacheImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class CustomObjectDaoImpl extends ObjectDaoImpl implements CustomObjectDao
{
    private static final String NAMESPACE;
    
    /**
     * Keyed by object id; its values are timestamped wrappers and not the objects themselves.
     */
    private static final LRUCacheImpl<Integer, CachedObject> CACHE;
    
    /**
     * Measured in milliseconds; for example, an entry created at time 0 counts as expired from
     * time 10001 on.
     */
    private static final int CACHE_EXPIRATION = 10000;
    
    public static int ID = 13;
    
    static
    {
        NAMESPACE = CustomObject.class.getPackage().getName();
        CACHE = new LRUCacheImpl<Integer, CachedObject>(NAMESPACE + "CAche", 1024);
        register(ID, CustomObjectDao.class, CustomObjectType.class);
    }
    
    private static class CachedObject
    {
        /**
         * Set when the wrapper is built, which is just before it is stored, so an entry's age
         * counts from the time it was loaded.
         */
        private long time = System.currentTimeMillis();
        private CustomObject object;
        
        public CachedObject(CustomObject co)
        {
            object = co;
        }
        
        public boolean isExpired()
        {
            return System.currentTimeMillis() - time > CACHE_EXPIRATION;
        }
        
        public CustomObject getObject()
        {
            return object;
        }
    }

    public CustomObjectDaoImpl(DaoManager daoManager)
    {
        super(daoManager);
    }

    @Override
    public void create(IWisObject object)
    {
	    createAbstract(new DaoWisObjectWrapper(object,ID));
        insert(applyNamespace("insert", NAMESPACE), object);
    }

    @Override
    public IWisObject get(final int id)
    {
        CachedObject object = CACHE.retrieve(id);
        // An expired entry is removed and treated as a miss, so the object is loaded again from
        // the database.
        if(object != null && object.isExpired())
        {
            CACHE.remove(id);
            object = null;
        }
        
        if(object == null)
        {
            // A null result from get1 is cached as well, so a missing id returns null without
            // querying again until the entry expires.
            object = new CachedObject(get1(id));
            CACHE.store(id,object);
        }
        
        return object.getObject();
    }
    
    public CustomObject get1(final int id)
    {
        // The SQL map fills this concrete placeholder because CustomObject is abstract; the
        // placeholder's getType returns null, so the real type has to come from its stored
        // typeClass.
        CustomObjectInternal co = (CustomObjectInternal)queryForObject(applyNamespace("getSingle", NAMESPACE), new Integer(id));
        if(co == null)
        {
            return null;
        }

        try
        {
            // Copy the loaded state into an instance of the registered concrete class.
            Class objectClass = ((WisObjectType) WisObjectTypeRegistration.getInstance().get(co.getTypeClass())).getClazz();
            CustomObject newCO = (CustomObject)objectClass.newInstance();
            // The walk runs from CustomObject upward to Object, so fields declared in the concrete
            // subclass keep the values set by its own constructor.
            for(Class parent = CustomObject.class; parent != Object.class; parent = parent.getSuperclass())
            {
                Field[] fields = parent.getDeclaredFields();
                Field.setAccessible(fields, true);
                for(Field field : fields)
                {
                    // Static fields belong to the class and not to the loaded instance, so they
                    // are left alone.
                    if(Modifier.isStatic(field.getModifiers()))
                    {
                        continue;
                    }
                    // References are copied as they are, so the new object and the placeholder
                    // share any mutable field values.
                    field.set(newCO, field.get(co));
                }
            }
            return newCO;
        }
        catch(InstantiationException e)
        {
            // Reflection failures are rethrown unchecked, so callers of get never receive a partly
            // copied object.
            throw new RuntimeException(e);
        }
        catch(IllegalAccessException e)
        {
              throw new RuntimeException(e);
        }
    }
    
    @Override
    public IWisObject[] get(int[] id)
    {
        // Every id goes through the cached get, so a batch can mix cached and freshly loaded
        // objects.
        IWisObject[] objects = new IWisObject[id.length];
        for(int i = 0; i < id.length; i++)
        {
            objects[i] = get(id[i]);
        }
        return objects;
    }

    /**
     * Concrete subclass that gives the SQL map something to instantiate; get1 replaces it with an
     * instance of the registered class.
     */
    public static final class CustomObjectInternal extends CustomObject
    {
        public IWisObjectType getType()
        {
            return null;
        }
    }
}
