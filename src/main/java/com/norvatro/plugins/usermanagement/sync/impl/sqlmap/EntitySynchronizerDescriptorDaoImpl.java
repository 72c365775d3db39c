/*
 * Stores, reads and removes synchronizer descriptor records through named SQL-map statements
 * inherited from SqlMapBaseDaoTemplate. Each public data method does no database work itself: it
 * hands this and its arguments to the static invoke of a matching AspectWerkz join point class,
 * and that class calls back into the aw$original$ method of the same name, which runs exactly one
 * statement. The static initializer must finish first, because it resolves clazz and registers all
 * seven join points with JoinPointManager.
 */
package com.norvatro.plugins.usermanagement.sync.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.entity.sync.EntitySynchronizerDescriptor;
import com.norvatro.plugins.usermanagement.sync.EntitySynchronizerDescriptorDao;
import com.norvatro.plugins.usermanagement.sync.EntitySynchronizerDescriptorImpl;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.services.dao.impl.sqlmap.DaoArgHashMap;
import com.norvatro.services.dao.impl.sqlmap.DaoArgMap;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;

import java.util.Collection;

import org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager;

public class EntitySynchronizerDescriptorDaoImpl extends SqlMapBaseDaoTemplate<EntitySynchronizerDescriptorImpl> implements EntitySynchronizerDescriptorDao {

	/**
	 * Passes this, the id and this again to the join point class; the lookup itself happens in the
	 * aw$original$ get method below.
	 */
	public EntitySynchronizerDescriptorImpl get(int id) {
		return EntitySynchronizerDescriptorDaoImpl_1__477057233_1406235811___AW_JoinPoint.invoke(this, id, this);
	}
	
	// Invoked by name from the woven join point class
	EntitySynchronizerDescriptorImpl aw$original$_AW_$get$_AW_$com_norvatro_plugins_usermanagement_sync_impl_sqlmap_EntitySynchronizerDescriptorDaoImpl(int id) {
		// The bare int is the statement's only parameter, and the base template's type argument
		// makes the result an EntitySynchronizerDescriptorImpl.
		return queryForObject("get", id);
	}

	@SuppressWarnings("unchecked")
	public Collection<EntitySynchronizerDescriptorImpl> getAll() {
		return EntitySynchronizerDescriptorDaoImpl_1_1556162013_329745598___AW_JoinPoint.invoke(this, this);
	}
	
	@SuppressWarnings("unchecked")
	Collection<EntitySynchronizerDescriptorImpl> aw$original$_AW_$getAll$_AW_$com_norvatro_plugins_usermanagement_sync_impl_sqlmap_EntitySynchronizerDescriptorDaoImpl() {
		// The parameter is null because the "getAll" statement is given no input.
		return queryForList("getAll", null);
	}
	
	public void create(EntitySynchronizerDescriptor descriptor) {
		EntitySynchronizerDescriptorDaoImpl_1_1494723612__1652940831___AW_JoinPoint.invoke(this, descriptor, this);
	}
	
	void aw$original$_AW_$create$_AW_$com_norvatro_plugins_usermanagement_sync_impl_sqlmap_EntitySynchronizerDescriptorDaoImpl(EntitySynchronizerDescriptor descriptor) {
		// This resolves to the base template's two-argument insert, not to a method of this class,
		// so the call does not re-enter the join point.
		insert("create", descriptor);
	}
	
	public void update(EntitySynchronizerDescriptor descriptor) {
		EntitySynchronizerDescriptorDaoImpl_1__1064535639_164761730___AW_JoinPoint.invoke(this, descriptor, this);
	}
	
	void aw$original$_AW_$update$_AW_$com_norvatro_plugins_usermanagement_sync_impl_sqlmap_EntitySynchronizerDescriptorDaoImpl(EntitySynchronizerDescriptor descriptor) {
		// Overload resolution picks the inherited update(String, Object); calling the public
		// update(EntitySynchronizerDescriptor) here would re-enter the join point and loop.
		update("update", descriptor);
	}
	
	public void updateConfig(EntitySynchronizerDescriptor descriptor, String configXML) {
		EntitySynchronizerDescriptorDaoImpl_1__1432556331__597373055___AW_JoinPoint.invoke(this, descriptor, configXML, this);
	}
	
	void aw$original$_AW_$updateConfig$_AW_$com_norvatro_plugins_usermanagement_sync_impl_sqlmap_EntitySynchronizerDescriptorDaoImpl(EntitySynchronizerDescriptor descriptor, String configXML) {
		// A statement takes a single parameter object, so the descriptor and the XML travel
		// together under the keys "descriptor" and "configXML"; the "update-config" statement
		// reads them by those names, so renaming a key breaks it.
		DaoArgMap args = new DaoArgHashMap();
		args.put("descriptor", descriptor);
		args.put("configXML", configXML);
		update("update-config", args);
	}
	
	public void delete(EntitySynchronizerDescriptor descriptor) {
		EntitySynchronizerDescriptorDaoImpl_1_1891272715__1030017748___AW_JoinPoint.invoke(this, descriptor, this);
	}
	
	void aw$original$_AW_$delete$_AW_$com_norvatro_plugins_usermanagement_sync_impl_sqlmap_EntitySynchronizerDescriptorDaoImpl(EntitySynchronizerDescriptor descriptor) {
		// As with update, this is the inherited two-argument delete, not the public delete above.
		delete("delete", descriptor);
	}
	
	@SuppressWarnings("unchecked")
	public Collection<EntitySynchronizerDescriptorImpl> getByUnit(Unit unit) {
		return EntitySynchronizerDescriptorDaoImpl_1_232161644__409508812___AW_JoinPoint.invoke(this, unit, this);
	}
	@SuppressWarnings("unchecked")
	Collection<EntitySynchronizerDescriptorImpl> aw$original$_AW_$getByUnit$_AW_$com_norvatro_plugins_usermanagement_sync_impl_sqlmap_EntitySynchronizerDescriptorDaoImpl(Unit unit) {
		// The Unit object itself is the parameter; which of its properties the match uses is
		// decided by the "getByUnit" statement.
		return queryForList("getByUnit", unit);
	}
	
	public EntitySynchronizerDescriptorDaoImpl(DaoManager daoManager) {
		// Passes the interface's package, com.norvatro.plugins.usermanagement.sync, not this
		// class's own impl.sqlmap package.
		super(daoManager, EntitySynchronizerDescriptorDao.class.getPackage().getName());
	}

  static {
    try {
      // The final clazz must be assigned before initJoinPoints runs, since every registration
      // passes it; a plain assignment may come before the field's declaration.
      clazz = Class.forName( "com.norvatro.plugins.usermanagement.sync.impl.sqlmap.EntitySynchronizerDescriptorDaoImpl" );
      initJoinPoints();     }
    catch (Throwable t) {
      // Writing throw here makes the catch end abruptly, which the compiler requires for the final
      // clazz to count as definitely assigned; the caught Throwable itself propagates, checked or
      // not.
      throw rethrow( t );
    }
  }
  private static final Class clazz;

  /**
   * Each call gives a method name and its JVM descriptor twice, for example
   * "(I)L...EntitySynchronizerDescriptorImpl;" for get taking an int, plus the join point class
   * whose name ends in the number passed just before it.
   */
  private static final void initJoinPoints() {
  	JoinPointManager.loadJoinPoint(1, clazz, "get", "(I)Lcom/norvatro/plugins/usermanagement/sync/EntitySynchronizerDescriptorImpl;", 1, "com/norvatro/plugins/usermanagement/sync/impl/sqlmap/EntitySynchronizerDescriptorDaoImpl", "get", "(I)Lcom/norvatro/plugins/usermanagement/sync/EntitySynchronizerDescriptorImpl;", 1, 1406235811, "com/norvatro/plugins/usermanagement/sync/impl/sqlmap/EntitySynchronizerDescriptorDaoImpl_1__477057233_1406235811___AW_JoinPoint");
  	JoinPointManager.loadJoinPoint(1, clazz, "getAll", "()Ljava/util/Collection;", 1, "com/norvatro/plugins/usermanagement/sync/impl/sqlmap/EntitySynchronizerDescriptorDaoImpl", "getAll", "()Ljava/util/Collection;", 1, 329745598, "com/norvatro/plugins/usermanagement/sync/impl/sqlmap/EntitySynchronizerDescriptorDaoImpl_1_1556162013_329745598___AW_JoinPoint");
  	JoinPointManager.loadJoinPoint(1, clazz, "create", "(Lcom/norvatro/entity/sync/EntitySynchronizerDescriptor;)V", 1, "com/norvatro/plugins/usermanagement/sync/impl/sqlmap/EntitySynchronizerDescriptorDaoImpl", "create", "(Lcom/norvatro/entity/sync/EntitySynchronizerDescriptor;)V", 1, -1652940831, "com/norvatro/plugins/usermanagement/sync/impl/sqlmap/EntitySynchronizerDescriptorDaoImpl_1_1494723612__1652940831___AW_JoinPoint");
  	JoinPointManager.loadJoinPoint(1, clazz, "update", "(Lcom/norvatro/entity/sync/EntitySynchronizerDescriptor;)V", 1, "com/norvatro/plugins/usermanagement/sync/impl/sqlmap/EntitySynchronizerDescriptorDaoImpl", "update", "(Lcom/norvatro/entity/sync/EntitySynchronizerDescriptor;)V", 1, 164761730, "com/norvatro/plugins/usermanagement/sync/impl/sqlmap/EntitySynchronizerDescriptorDaoImpl_1__1064535639_164761730___AW_JoinPoint");
  	JoinPointManager.loadJoinPoint(1, clazz, "updateConfig", "(Lcom/norvatro/entity/sync/EntitySynchronizerDescriptor;Ljava/lang/String;)V", 1, "com/norvatro/plugins/usermanagement/sync/impl/sqlmap/EntitySynchronizerDescriptorDaoImpl", "updateConfig", "(Lcom/norvatro/entity/sync/EntitySynchronizerDescriptor;Ljava/lang/String;)V", 1, -597373055, "com/norvatro/plugins/usermanagement/sync/impl/sqlmap/EntitySynchronizerDescriptorDaoImpl_1__1432556331__597373055___AW_JoinPoint");
  	JoinPointManager.loadJoinPoint(1, clazz, "delete", "(Lcom/norvatro/entity/sync/EntitySynchronizerDescriptor;)V", 1, "com/norvatro/plugins/usermanagement/sync/impl/sqlmap/EntitySynchronizerDescriptorDaoImpl", "delete", "(Lcom/norvatro/entity/sync/EntitySynchronizerDescriptor;)V", 1, -1030017748, "com/norvatro/plugins/usermanagement/sync/impl/sqlmap/EntitySynchronizerDescriptorDaoImpl_1_1891272715__1030017748___AW_JoinPoint");
  	JoinPointManager.loadJoinPoint(1, clazz, "getByUnit", "(Lcom/norvatro/plugins/usermanagement/unit/api/Unit;)Ljava/util/Collection;", 1, "com/norvatro/plugins/usermanagement/sync/impl/sqlmap/EntitySynchronizerDescriptorDaoImpl", "getByUnit", "(Lcom/norvatro/plugins/usermanagement/unit/api/Unit;)Ljava/util/Collection;", 1, -409508812, "com/norvatro/plugins/usermanagement/sync/impl/sqlmap/EntitySynchronizerDescriptorDaoImpl_1_232161644__409508812___AW_JoinPoint");
  }
  
  /**
   * T is inferred as RuntimeException at the call site, and the cast is erased, so t is thrown as
   * is without any throws clause.
   */
  private static <T extends Throwable> RuntimeException rethrow( Throwable t ) throws T { throw (T) t; }
}
