/*
 * Persists content objects through iBATIS SQL maps by pairing each base-object operation inherited
 * from ObjectDaoImpl with a statement in the content object's own package namespace. Class loading
 * registers this DAO and ContentObjectType under ID 1. The order of the two steps differs per
 * operation: create and update write the base record first, while delete removes the content row
 * before the base record.
 */
package com.norvatro.plugins.contentmanagement.objects.content.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.contentmanagement.objects.DaoWisObjectWrapper;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.content.ContentObject;
import com.norvatro.plugins.contentmanagement.objects.content.ContentObjectDao;
import com.norvatro.plugins.contentmanagement.objects.content.ContentObjectType;
import com.norvatro.plugins.contentmanagement.objects.impl.sqlmap.ObjectDaoImpl;

public class ContentObjectDaoImpl extends ObjectDaoImpl implements ContentObjectDao
{
    /**
     * Package name of ContentObject, which applyNamespace combines with statement names such as
     * "getSingle" or "insert".
     */
    private static final String namespace;
    
    public static int ID = 1;
    
    public ContentObjectDaoImpl(DaoManager daoManager)
    {
        super(daoManager);
    }

    static
    {
        namespace = ContentObject.class.getPackage().getName();
        register(ID, ContentObjectDao.class, ContentObjectType.class);
    }

    @Override
    public ContentObject get(final int id)
    {
        return queryForObject(ContentObject.class, applyNamespace("getSingle", namespace), Integer.valueOf(id));
    }
    
    @Override
    public IWisObject[] get(int[] id)
    {
        final IWisObject[] objects = new IWisObject[id.length];
        for(int i = 0; i < id.length; i++)
        {
            // Each id runs its own single-row query, and the result array keeps the order of the
            // input ids.
            objects[i] = get(id[i]);
        }
        return objects;
    }
  
    @Override
    public void create(final IWisObject object)
    {
	    // The base record is created first, with the wrapper carrying ID 1 so the shared object
	    // table knows which DAO owns it.
	    createAbstract(new DaoWisObjectWrapper(object,ID));
        insert(applyNamespace("insert", namespace), object);
    }

    @Override
    public void delete(final IWisObject object)
    {
        // The content row goes before the base record, the reverse of create.
        delete(applyNamespace("delete", namespace), object);
	    super.delete(object);
        
    }

    @Override 
    public void update(final IWisObject object) 
    {
        super.update(object);
        update(applyNamespace("update", namespace),object);
    }

}
