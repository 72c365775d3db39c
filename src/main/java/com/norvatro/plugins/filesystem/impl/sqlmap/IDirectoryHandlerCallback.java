/*
 * Maps IDirectory values to an integer id column for iBATIS. Reading returns a lazy proxy, built
 * by BaseLazyLoader around LazyDirectory, instead of loading the directory. LazyDirectory's load
 * fetches the real directory from DirectoryFactory by id. Writing stores the directory's id.
 */
package com.norvatro.plugins.filesystem.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;
import com.norvatro.plugins.filesystem.IFileSystemDao;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFactory;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.dao.impl.sqlmap.instrumentation.BaseLazyLoader;

import java.sql.SQLException;

public class IDirectoryHandlerCallback
  implements TypeHandlerCallback
{
  public Object getResult(ResultGetter getter)
    throws SQLException
  {
    int id = getter.getInt();
    // NULL yields null rather than a proxy, so no DAO lookup happens for it.
    if (getter.wasNull()) return null;
    return BaseLazyLoader.newInstance(new LazyDirectory(id));
  }

  public void setParameter(ParameterSetter setter, Object parameter)
    throws SQLException
  {
    // The directory is stored by its id.
    if (parameter == null) setter.setNull(java.sql.Types.INTEGER); else
      setter.setInt(((IDirectory)parameter).getId());
  }

  public Object valueOf(String s)
  {
    // Returns the text unchanged, unlike FileTypeHandler, which parses it.
    return s;
  }

  public static class LazyDirectory extends BaseLazyLoader
  {
    private final int id;
    private final Class<?> clazz;

    public LazyDirectory(int id)
    {
      this.id = id;
      // Asks the file system DAO for the class to build for this id at construction time, so each
      // non-null mapped row costs one DAO call even if the directory is never loaded;
      // getSuperClass hands this class to BaseLazyLoader.
      this.clazz = DaoConfigurator.getDao(IFileSystemDao.class).getDirectoryConstructionClass(id);
      setInitialValue("id", Integer.valueOf(id));
    }

    protected Class<?> getSuperClass()
    {
      return this.clazz;
    }

    protected Object load() throws Exception
    {
      return ServiceLocator.getService(DirectoryFactory.class).getDirectory(this.id);
    }
  }
}
