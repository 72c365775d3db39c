/*
 * Persists member objects through iBATIS SQL-map statements, each name qualified with
 * MemberObject's package name as namespace. Loading the class registers type id 12 with the member
 * DAO interface and type class.
 */
package com.norvatro.plugins.contentmanagement.objects.member.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.contentmanagement.objects.DaoWisObjectWrapper;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.impl.sqlmap.ObjectDaoImpl;
import com.norvatro.plugins.contentmanagement.objects.member.MemberObject;
import com.norvatro.plugins.contentmanagement.objects.member.MemberObjectDao;
import com.norvatro.plugins.contentmanagement.objects.member.MemberObjectType;

public class MemberObjectDaoImpl extends ObjectDaoImpl implements MemberObjectDao {

  private static final String namespace = MemberObject.class.getPackage().getName();

  public static int ID = 12;

  static {
    ObjectDaoImpl.register(ID, MemberObjectDao.class, MemberObjectType.class);
  }


  public MemberObjectDaoImpl(DaoManager daoManager) {
    super(daoManager);
  }

  @Override
  public IWisObject get(int id) {
    // Looks up the member row by id through the namespaced "get" statement.
    return queryForObject(applyNamespace("get", namespace), new Integer(id));
  }
  
  @Override
  public void create(IWisObject object) {
    // The shared object record is written first, wrapped with ID so it carries the member type id;
    // the member-specific insert follows it.
    super.createAbstract(new DaoWisObjectWrapper(object, ID));
    insert(applyNamespace("create", namespace), object);
  }

  @Override
  public void update(IWisObject object) {
    // Base fields are updated before the member-specific statement runs.
    super.update(object);
    update(applyNamespace("update", namespace), object);
  }

  @Override
  public void delete(IWisObject object) {
    // The member row is removed before the base record, the reverse of the order used in create.
    delete(applyNamespace("delete", namespace), object);
    super.delete(object);
  }
  
}
