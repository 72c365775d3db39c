/*
 * Persists workspace objects through iBATIS SQL map statements named under the WorkspacesObject
 * package, adding a type-specific row on top of the generic object row handled by ObjectDaoImpl.
 * Create and update write the generic row first and then the type-specific one. Delete does the
 * reverse: it removes the type-specific row before the generic row.
 */
package com.norvatro.plugins.contentmanagement.objects.workspaces.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.contentmanagement.objects.DaoWisObjectWrapper;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.impl.sqlmap.ObjectDaoImpl;
import com.norvatro.plugins.contentmanagement.objects.workspaces.WorkspacesObject;
import com.norvatro.plugins.contentmanagement.objects.workspaces.WorkspacesObjectDao;
import com.norvatro.plugins.contentmanagement.objects.workspaces.WorkspacesObjectType;

public class WorkspacesObjectDaoImpl extends ObjectDaoImpl implements WorkspacesObjectDao
{
    /**
     * Each statement id passed to applyNamespace is qualified with this package name.
     */
    private static final String namespace = WorkspacesObject.class.getPackage().getName();

    public static int ID = 11;

    /**
     * Runs once, when the class is initialized, and registers this type id with ObjectDaoImpl
     * together with the DAO interface and the type class.
     */
    static
    {
        ObjectDaoImpl.register(
               ID,
               WorkspacesObjectDao.class,
               WorkspacesObjectType.class);
    }

    public WorkspacesObjectDaoImpl(DaoManager daoManager)
    {
        super(daoManager);
    }

    public IWisObject get(int id)
    {
        return queryForObject(applyNamespace("get", namespace), new Integer(id));
    }

    public void create(IWisObject object)
    {
        // The generic row is written first, tagged with ID through the wrapper; the type-specific
        // insert follows it.
        super.createAbstract(new DaoWisObjectWrapper(object, ID));
        insert(applyNamespace("insert", namespace), object);
   }

    public void delete(IWisObject object)
    {
        // The type-specific row is removed before the generic one, the opposite order to create.
        delete(applyNamespace("delete", namespace), object);
        super.delete(object);
    }

    public void update(IWisObject object)
    {
        super.update(object);
        update(applyNamespace("update", namespace), object);
    }


}
