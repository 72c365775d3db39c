/*
 * Does for IFile what IDirectoryHandlerCallback does for directories. A non-null integer id column
 * is read into a BaseLazyLoader proxy around LazyFile, whose load fetches the file from
 * IFileFactory. A file parameter is written as its id.
 */
package com.norvatro.plugins.filesystem.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;
import com.norvatro.plugins.filesystem.IFileSystemDao;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.dao.impl.sqlmap.instrumentation.BaseLazyLoader;

import java.sql.SQLException;

public class IFileHandler
  implements TypeHandlerCallback
{
  public Object getResult(ResultGetter getter)
    throws SQLException
  {
    int id = getter.getInt();
    // NULL yields null rather than a proxy, so no DAO lookup happens for it.
    if (getter.wasNull()) return null;
    return BaseLazyLoader.newInstance(new LazyFile(id));
  }

  public void setParameter(ParameterSetter setter, Object parameter)
    throws SQLException
  {
    // The file is stored by its id.
    if (parameter == null) setter.setNull(java.sql.Types.INTEGER); else
      setter.setInt(((IFile)parameter).getId());
  }

  public Object valueOf(String s)
  {
    // Passes the text through unchanged.
    return s;
  }

  public static class LazyFile extends BaseLazyLoader
  {
    private final int id;
    private final Class<?> clazz;

    public LazyFile(int id)
    {
      this.id = id;
      // The construction class is fetched eagerly from the file system DAO for each instance and
      // returned by getSuperClass; the id is also set as an initial value before any load.
      this.clazz = DaoConfigurator.getDao(IFileSystemDao.class).getFileConstructionClass(id);
      setInitialValue("id", Integer.valueOf(id));
    }

    protected Class<?> getSuperClass()
    {
      return this.clazz;
    }

    protected Object load() throws Exception
    {
      return ServiceLocator.getService(IFileFactory.class).getFile(this.id);
    }
  }
}
