/*
 * Maps a workspace column to and from an integer id for iBATIS: reads produce lazy workspace
 * proxies, and writes store the workspace id. The inner loader resolves the concrete class up
 * front through GenericSiteDao, and fetches the full workspace through SpaceFactory only when load
 * is invoked.
 */
package com.norvatro.plugins.contentmanagement.site.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;
import com.norvatro.plugins.contentmanagement.site.GenericSiteDao;
import com.norvatro.plugins.contentmanagement.site.SpaceFactory;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.dao.impl.sqlmap.instrumentation.BaseLazyLoader;

import java.sql.SQLException;
import java.sql.Types;

public class AbstractSiteHandlerCallback
    implements TypeHandlerCallback
{
   public class LazyAbstractSite extends BaseLazyLoader
   {
      private final int id;
      private final Class<?> clazz;

      public LazyAbstractSite(int id) {
         this.id = id;
         // Runs the type lookup query at construction, so each non-null row that is read costs one
         // query even if the proxy is never used.
         this.clazz = DaoConfigurator.getDao(GenericSiteDao.class).getClassForId(id);
         setInitialValue("id", id);
      }
      
      protected Class<?> getSuperClass() {
         return clazz;
      }
   
      protected Object load()
         throws Exception
      {
         return ServiceLocator.getService(SpaceFactory.class).getWorkspace(id);
      }
   }

   public Object getResult( ResultGetter getter ) throws SQLException
   {
      int id = getter.getInt();
      // A SQL NULL reads as 0, so wasNull is checked to return null instead of a proxy for id 0.
      if(getter.wasNull()) {
         return null;
      }

      return BaseLazyLoader.newInstance(new LazyAbstractSite(id));
   }

   public void setParameter( ParameterSetter setter, Object parameter )
         throws SQLException
   {
      if(parameter == null) {
         // Null parameters are written as SQL NULL of integer type; any other value must be an
         // AbstractWorkspace or the cast fails.
         setter.setNull(Types.INTEGER);
      } else {
         setter.setInt( ((AbstractWorkspace)parameter).getId() );
      }
   }

   public Object valueOf( String s )
   {
      throw new UnsupportedOperationException();
   }
}
