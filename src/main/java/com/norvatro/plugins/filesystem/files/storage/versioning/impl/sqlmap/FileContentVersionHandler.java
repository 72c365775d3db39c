/*
 * Turns three result columns, read in order as file id, major number and minor number, into the
 * matching file content version for iBATIS result mapping; writing it as a parameter is not
 * supported.
 */
package com.norvatro.plugins.filesystem.files.storage.versioning.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.FileVersionNumber;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.impl.sqlmap.CallbackException;
import com.norvatro.services.dao.impl.sqlmap.MultiColumnTypeHandler;

import java.sql.SQLException;

public class FileContentVersionHandler extends MultiColumnTypeHandler
{
  public Object getResult(ResultGetter getter)
    throws SQLException
  {
    int fileId = getter.getInt();
    // A NULL in any of the three columns ends the read and yields null, so a partial key never
    // builds a version.
    if (!getter.wasNull())
    {
      int major = getter.getInt();
      if (!getter.wasNull())
      {
        int minor = getter.getInt();
        if (!getter.wasNull())
        {
          IFileFactory fileFactory = ServiceLocator.getService(IFileFactory.class);
          try
          {
            IFile file = fileFactory.getFile(fileId);
            // The version comes from the versioned content storage rather than a new
            // FileContentVersion, so its size, dates and deleted flag are whatever the storage
            // supplies.
            return ServiceLocator.getService(IFileFactory.class).getVersionedContentStorage().getVersion(file, new FileVersionNumber(major, minor));
          }
          catch (Exception e)
          {
            // Any failure in the file or version lookup, checked or unchecked, is wrapped in
            // CallbackException.
            throw new CallbackException("Failed to get file content version", e);
          }
        }
      }
    }
    return null;
  }

  public void setParameter(ParameterSetter setter, Object parameter)
    throws SQLException
  {
    throw new UnsupportedOperationException();
  }

  public Object valueOf(String text)
  {
    if (text == null) return null;
    // Returns the parsed Integer, not a version: "12" gives 12, and non-numeric text throws
    // NumberFormatException.
    return Integer.parseInt(text);
  }
}
