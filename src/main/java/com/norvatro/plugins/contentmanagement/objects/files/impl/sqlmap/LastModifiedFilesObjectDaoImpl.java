/*
 * Binds the last-modified-files object model to the generic object DAO. A static block registers
 * type id 14 with this DAO interface and its object type, so ObjectDaoImpl can dispatch reads and
 * type lookups for that id here. Single reads use the package-named "get" statement, and creation
 * wraps the object with the id before using the shared insert path.
 */
package com.norvatro.plugins.contentmanagement.objects.files.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.contentmanagement.objects.DaoWisObjectWrapper;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.files.LastModifiedFilesObject;
import com.norvatro.plugins.contentmanagement.objects.files.LastModifiedFilesObjectDao;
import com.norvatro.plugins.contentmanagement.objects.files.LastModifiedFilesObjectType;
import com.norvatro.plugins.contentmanagement.objects.impl.sqlmap.ObjectDaoImpl;

/**
 * Dao implementation of the LastModifiedFilesObjectDao
 */
public class LastModifiedFilesObjectDaoImpl extends ObjectDaoImpl implements LastModifiedFilesObjectDao
{
     /**
      * Mapped-statement namespace taken from the object class's package, so "get" resolves inside
      * that package's map.
      */
     private static final String namespace;
 public static int ID;

    /**
     * Runs once when the class loads; until then ObjectDaoImpl holds no mapping for this type id.
     */
    static
    {
         namespace = LastModifiedFilesObject.class.getPackage().getName();
		ID = 14;
        // registers this dao and its object type under the type id
        register(ID, LastModifiedFilesObjectDao.class, LastModifiedFilesObjectType.class);
    }

    public LastModifiedFilesObjectDaoImpl(DaoManager daoManager)
    {
        super(daoManager);
    }


    @Override
    public IWisObject get(int id)
    {
        // Reads the row directly through the namespaced "get" statement with the boxed id, without
        // the type lookup the base get does first.
        return queryForObject(applyNamespace("get", namespace), new Integer(id));
    }

    @Override
    public void create(IWisObject object)
    {
        // Pairs the object with ID so the shared insert stores this type, which later lets the
        // base get route reads back to this DAO.
        super.createAbstract(new DaoWisObjectWrapper(object, ID));
    }
}
