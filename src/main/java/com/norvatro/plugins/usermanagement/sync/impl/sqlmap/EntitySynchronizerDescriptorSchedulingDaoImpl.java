/*
 * Keeps a scheduling interval per synchronizer descriptor in its own statements: it checks whether
 * one exists, reads it, writes it and removes it. The public methods pass this and their arguments
 * to AspectWerkz join point classes, which call back into the matching aw$original$ methods.
 * setInterval chains into hasInterval to choose between inserting a new row and updating the
 * existing one. A static initializer resolves clazz and registers the four join points before
 * first use.
 */
package com.norvatro.plugins.usermanagement.sync.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.entity.sync.EntitySynchronizerDescriptor;
import com.norvatro.plugins.usermanagement.sync.EntitySynchronizerDescriptorSchedulingDao;
import com.norvatro.services.dao.impl.sqlmap.DaoArgHashMap;
import com.norvatro.services.dao.impl.sqlmap.DaoArgMap;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;

import org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager;

public class EntitySynchronizerDescriptorSchedulingDaoImpl extends SqlMapBaseDaoTemplate<Object> implements EntitySynchronizerDescriptorSchedulingDao {

	/**
	 * Besides outside callers, setInterval calls this public method, so its existence check also
	 * passes through the join point.
	 */
	public boolean hasInterval(EntitySynchronizerDescriptor descriptor) {
		return EntitySynchronizerDescriptorSchedulingDaoImpl_1__347180317__644103112___AW_JoinPoint.invoke(this, descriptor, this);
	}
	
	// Invoked by name from the woven join point class
	boolean aw$original$_AW_$hasInterval$_AW_$com_norvatro_plugins_usermanagement_sync_impl_sqlmap_EntitySynchronizerDescriptorSchedulingDaoImpl(EntitySynchronizerDescriptor descriptor) {
		// The Boolean result is unboxed on return, so a null result would throw
		// NullPointerException.
		return queryForObject(Boolean.class, "has-interval", descriptor);
	}
	
	public int getInterval(EntitySynchronizerDescriptor descriptor) {
		return EntitySynchronizerDescriptorSchedulingDaoImpl_1_1198936206__273719973___AW_JoinPoint.invoke(this, descriptor, this);
	}
	
	int aw$original$_AW_$getInterval$_AW_$com_norvatro_plugins_usermanagement_sync_impl_sqlmap_EntitySynchronizerDescriptorSchedulingDaoImpl(EntitySynchronizerDescriptor descriptor) {
		// Likewise, the Integer is unboxed to int, so a null result would throw
		// NullPointerException.
		return queryForObject(Integer.class, "get-interval", descriptor);
	}
	
	public void setInterval(EntitySynchronizerDescriptor descriptor, int interval) {
		EntitySynchronizerDescriptorSchedulingDaoImpl_1_1373158716__1280420217___AW_JoinPoint.invoke(this, descriptor, interval, this);
	}
	
	void aw$original$_AW_$setInterval$_AW_$com_norvatro_plugins_usermanagement_sync_impl_sqlmap_EntitySynchronizerDescriptorSchedulingDaoImpl(EntitySynchronizerDescriptor descriptor, int interval) {
		// The map is built before the existence check because both branches send the same
		// parameters; interval is autoboxed to Integer.
		DaoArgMap schedArgs = new DaoArgHashMap();
		schedArgs.put("descriptor", descriptor);
		schedArgs.put("interval", interval);
		
		// An existing interval row decides the branch: for example, a first call with 60 inserts
		// through "create-interval", and a later call with 90 updates the same row through
		// "set-interval".
		boolean hasInterval = hasInterval(descriptor);
		if (hasInterval) {
			update("set-interval", schedArgs);
		}
		else {
			insert("create-interval", schedArgs);
		}
	}
	
	public void removeInterval(EntitySynchronizerDescriptor descriptor) {
		EntitySynchronizerDescriptorSchedulingDaoImpl_1_839235145_1902771106___AW_JoinPoint.invoke(this, descriptor, this);
	}
	
	void aw$original$_AW_$removeInterval$_AW_$com_norvatro_plugins_usermanagement_sync_impl_sqlmap_EntitySynchronizerDescriptorSchedulingDaoImpl(EntitySynchronizerDescriptor descriptor) {
		// performs delete
		delete("remove-interval", descriptor);
	}
	
	public EntitySynchronizerDescriptorSchedulingDaoImpl(DaoManager daoManager) {
		// Passes the interface's package, com.norvatro.plugins.usermanagement.sync, to the base
		// template rather than this class's own package.
		super(daoManager, EntitySynchronizerDescriptorSchedulingDao.class.getPackage().getName());
	}

  static {
    try {
      // clazz has to be assigned here, before initJoinPoints reads it.
      clazz = Class.forName( "com.norvatro.plugins.usermanagement.sync.impl.sqlmap.EntitySynchronizerDescriptorSchedulingDaoImpl" );
      initJoinPoints();     }
    catch (Throwable t) {
      // The throw lets the compiler treat the final clazz as definitely assigned, and the original
      // Throwable still propagates unchanged.
      throw rethrow( t );
    }
  }
  private static final Class clazz;

  private static final void initJoinPoints() {
  	// Registers hasInterval, getInterval, setInterval and removeInterval; a public method added
  	// here also needs its own matching registration.
  	JoinPointManager.loadJoinPoint(1, clazz, "hasInterval", "(Lcom/norvatro/entity/sync/EntitySynchronizerDescriptor;)Z", 1, "com/norvatro/plugins/usermanagement/sync/impl/sqlmap/EntitySynchronizerDescriptorSchedulingDaoImpl", "hasInterval", "(Lcom/norvatro/entity/sync/EntitySynchronizerDescriptor;)Z", 1, -644103112, "com/norvatro/plugins/usermanagement/sync/impl/sqlmap/EntitySynchronizerDescriptorSchedulingDaoImpl_1__347180317__644103112___AW_JoinPoint");
  	JoinPointManager.loadJoinPoint(1, clazz, "getInterval", "(Lcom/norvatro/entity/sync/EntitySynchronizerDescriptor;)I", 1, "com/norvatro/plugins/usermanagement/sync/impl/sqlmap/EntitySynchronizerDescriptorSchedulingDaoImpl", "getInterval", "(Lcom/norvatro/entity/sync/EntitySynchronizerDescriptor;)I", 1, -273719973, "com/norvatro/plugins/usermanagement/sync/impl/sqlmap/EntitySynchronizerDescriptorSchedulingDaoImpl_1_1198936206__273719973___AW_JoinPoint");
  	JoinPointManager.loadJoinPoint(1, clazz, "setInterval", "(Lcom/norvatro/entity/sync/EntitySynchronizerDescriptor;I)V", 1, "com/norvatro/plugins/usermanagement/sync/impl/sqlmap/EntitySynchronizerDescriptorSchedulingDaoImpl", "setInterval", "(Lcom/norvatro/entity/sync/EntitySynchronizerDescriptor;I)V", 1, -1280420217, "com/norvatro/plugins/usermanagement/sync/impl/sqlmap/EntitySynchronizerDescriptorSchedulingDaoImpl_1_1373158716__1280420217___AW_JoinPoint");
  	JoinPointManager.loadJoinPoint(1, clazz, "removeInterval", "(Lcom/norvatro/entity/sync/EntitySynchronizerDescriptor;)V", 1, "com/norvatro/plugins/usermanagement/sync/impl/sqlmap/EntitySynchronizerDescriptorSchedulingDaoImpl", "removeInterval", "(Lcom/norvatro/entity/sync/EntitySynchronizerDescriptor;)V", 1, 1902771106, "com/norvatro/plugins/usermanagement/sync/impl/sqlmap/EntitySynchronizerDescriptorSchedulingDaoImpl_1_839235145_1902771106___AW_JoinPoint");
  }
  
  /**
   * Because T is inferred as RuntimeException and erased, a checked exception passes through
   * without any throws clause.
   */
  private static <T extends Throwable> RuntimeException rethrow( Throwable t ) throws T { throw (T) t; }
}
