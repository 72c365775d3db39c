/*
 * Stores and removes mounts through an iBATIS SQL map template, with every public DAO method
 * routed through an AspectWerkz join point. Each public method only hands the call to its
 * join-point class, which runs any advice bound to it and reaches the package-private aw$ method
 * holding the body. The static initializer registers the four join points with JoinPointManager
 * when the class initializes, before any of these methods can run.
 */
package com.norvatro.plugins.filesystem.mounts.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.mounts.AbstractMount;
import com.norvatro.plugins.filesystem.mounts.MountDao;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;

import org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager;

public abstract class MountDaoImpl extends SqlMapBaseDaoTemplate<IMount> implements MountDao {
   /**
    * Class the join points are registered against; it is set once in the static block.
    */
   private static final Class aw$clazz;

   // Load the AspectWerkz join points used by the public methods
   static {
      // Any failure while loading the join points is rethrown unchecked through rethrow$, so class
      // initialization fails instead of leaving the methods without join points.
      try {
         aw$clazz = Class.forName("com.norvatro.plugins.filesystem.mounts.impl.sqlmap.MountDaoImpl");
         aw$initJoinPoints();
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   public MountDaoImpl(DaoManager daoManager) {
      super(daoManager, AbstractMount.class.getPackage().getName());
   }

   /**
    * Passes itself as both target and caller; the join point leads to the insert below.
    */
   public void create(final IMount mount) {
      MountDaoImpl_1_1808719635_1143053384___AW_JoinPoint.invoke(this, mount, this);
   }

   void aw$original$_AW_$create$_AW_$com_norvatro_plugins_filesystem_mounts_impl_sqlmap_MountDaoImpl(final IMount mount) {
      // Runs the SQL map statement with id create, passing the mount as its parameter.
      insert("create", mount);
   }

   public void update(final IMount mount) {
      MountDaoImpl_1_700087072__1334211351___AW_JoinPoint.invoke(this, mount, this);
   }

   void aw$original$_AW_$update$_AW_$com_norvatro_plugins_filesystem_mounts_impl_sqlmap_MountDaoImpl(final IMount mount) {
   }

   public void delete(final IMount mount) {
      MountDaoImpl_1_157485698_1765976467___AW_JoinPoint.invoke(this, mount, this);
   }

   void aw$original$_AW_$delete$_AW_$com_norvatro_plugins_filesystem_mounts_impl_sqlmap_MountDaoImpl(final IMount mount) {
      // Runs the SQL map statement with id delete for the mount.
      delete("delete", mount);
   }

   public IMount[] getLinkedMounts(final IDirectory directory) {
      return MountDaoImpl_1_962939028_516409831___AW_JoinPoint.invoke(this, directory, this);
   }

   IMount[] aw$original$_AW_$getLinkedMounts$_AW_$com_norvatro_plugins_filesystem_mounts_impl_sqlmap_MountDaoImpl(final IDirectory directory) {
      return new IMount[0];
   }

   /**
    * Each entry pairs a method name and JVM descriptor with its join-point class. These must match
    * the methods above, so a signature change means updating the matching entry.
    */
   private static final void aw$initJoinPoints() {
      JoinPointManager.loadJoinPoint(1, aw$clazz, "create", "(Lcom/norvatro/plugins/filesystem/mounts/api/IMount;)V",
            1, "com/norvatro/plugins/filesystem/mounts/impl/sqlmap/MountDaoImpl", "create",
            "(Lcom/norvatro/plugins/filesystem/mounts/api/IMount;)V", 1, 1143053384,
            "com/norvatro/plugins/filesystem/mounts/impl/sqlmap/MountDaoImpl_1_1808719635_1143053384___AW_JoinPoint");
      JoinPointManager.loadJoinPoint(1, aw$clazz, "update", "(Lcom/norvatro/plugins/filesystem/mounts/api/IMount;)V",
            1, "com/norvatro/plugins/filesystem/mounts/impl/sqlmap/MountDaoImpl", "update",
            "(Lcom/norvatro/plugins/filesystem/mounts/api/IMount;)V", 1, -1334211351,
            "com/norvatro/plugins/filesystem/mounts/impl/sqlmap/MountDaoImpl_1_700087072__1334211351___AW_JoinPoint");
      JoinPointManager.loadJoinPoint(1, aw$clazz, "delete", "(Lcom/norvatro/plugins/filesystem/mounts/api/IMount;)V",
            1, "com/norvatro/plugins/filesystem/mounts/impl/sqlmap/MountDaoImpl", "delete",
            "(Lcom/norvatro/plugins/filesystem/mounts/api/IMount;)V", 1, 1765976467,
            "com/norvatro/plugins/filesystem/mounts/impl/sqlmap/MountDaoImpl_1_157485698_1765976467___AW_JoinPoint");
      JoinPointManager.loadJoinPoint(1, aw$clazz, "getLinkedMounts",
            "(Lcom/norvatro/plugins/filesystem/directories/api/IDirectory;)[Lcom/norvatro/plugins/filesystem/mounts/api/IMount;",
            1, "com/norvatro/plugins/filesystem/mounts/impl/sqlmap/MountDaoImpl", "getLinkedMounts",
            "(Lcom/norvatro/plugins/filesystem/directories/api/IDirectory;)[Lcom/norvatro/plugins/filesystem/mounts/api/IMount;",
            1, 516409831,
            "com/norvatro/plugins/filesystem/mounts/impl/sqlmap/MountDaoImpl_1_962939028_516409831___AW_JoinPoint");
   }

   /**
    * The cast to T is erased at run time, so any Throwable, checked or not, is thrown without a
    * throws clause. The RuntimeException return type only lets callers write throw rethrow$(...),
    * as the method never returns.
    */
   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
