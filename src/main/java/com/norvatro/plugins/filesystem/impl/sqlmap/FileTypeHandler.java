/*
 * Maps FileType values to and from an integer database column by id for iBATIS, with SQL NULL
 * mapped to null in both directions.
 */
package com.norvatro.plugins.filesystem.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;
import com.norvatro.plugins.filesystem.filetypes.FileType;

import java.sql.SQLException;

public class FileTypeHandler
  implements TypeHandlerCallback
{
  public Object getResult(ResultGetter getter)
    throws SQLException
  {
    int value = getter.getInt();
    // The NULL check must follow getInt, because getInt itself cannot signal a NULL column.
    if (getter.wasNull()) return null;
    return FileType.getType(value);
  }

  public void setParameter(ParameterSetter setter, Object parameter)
    throws SQLException
  {
    // The type is stored by its id.
    if (parameter == null) setter.setNull(java.sql.Types.INTEGER); else
      setter.setInt(((FileType)parameter).getId());
  }

  public Object valueOf(String s)
  {
    if (s == null) return null;
    // Non-numeric text throws NumberFormatException.
    return FileType.getType(Integer.parseInt(s));
  }
}
