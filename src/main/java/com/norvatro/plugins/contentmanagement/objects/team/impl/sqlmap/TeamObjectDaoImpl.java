/*
 * Stores team objects with iBATIS in two parts. ObjectDaoImpl handles the common object data, and
 * statements named under TeamObject's package handle the team data. The static block registers
 * type id 11 together with the DAO interface and TeamObjectType when the class loads.
 */
package com.norvatro.plugins.contentmanagement.objects.team.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.contentmanagement.objects.DaoWisObjectWrapper;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.impl.sqlmap.ObjectDaoImpl;
import com.norvatro.plugins.contentmanagement.objects.team.TeamObject;
import com.norvatro.plugins.contentmanagement.objects.team.TeamObjectDao;
import com.norvatro.plugins.contentmanagement.objects.team.TeamObjectType;

/**
 * ibatis specific implementation of {@link com.norvatro.plugins.contentmanagement.objects.team.TeamObjectDao}
 */
public class TeamObjectDaoImpl extends ObjectDaoImpl implements TeamObjectDao
{
   /**
    * applyNamespace combines statement ids such as "get" or "insert" with this package name.
    */
   private static final String namespace = TeamObject.class.getPackage().getName();

   /**
    * Type id used both in registration and in the wrapper that create passes to the base class.
    */
   public static int ID = 11;

   static
   {
      ObjectDaoImpl.register(ID, TeamObjectDao.class, TeamObjectType.class);
   }

   public TeamObjectDaoImpl(DaoManager manager)
   {
      super(manager);
   }

   @Override
   public IWisObject get(int id)
   {
      return queryForObject(applyNamespace("get", namespace), new Integer(id));
   }

   @Override
   public void create(IWisObject object)
   {
      // The common part is created first, wrapped with ID so it is recorded as a team object; only
      // then is the team row inserted.
      super.createAbstract(new DaoWisObjectWrapper(object, ID));
      insert(applyNamespace("insert", namespace), object);
   }

   @Override
   public void delete(IWisObject object)
   {
      // Deletion runs in the reverse order of create: the team row is removed before the common
      // part.
      delete(applyNamespace("delete", namespace), object);
      super.delete(object);
   }

   @Override
   public void update(IWisObject object)
   {
      // The common part is updated first, then the team-specific row.
      super.update(object);
      update(applyNamespace("update", namespace), object);
   }
}
