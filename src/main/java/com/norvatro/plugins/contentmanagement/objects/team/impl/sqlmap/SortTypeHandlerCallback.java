/*
 * Lets iBATIS store TeamSortField values in a VARCHAR column by their constant names and read them
 * back, with SQL NULL mapped to null in both directions.
 */
package com.norvatro.plugins.contentmanagement.objects.team.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;
import com.norvatro.plugins.contentmanagement.objects.team.TeamObject;

import java.sql.SQLException;
import java.sql.Types;

/**
 * Responsible for converting enums
 * @see com.norvatro.plugins.contentmanagement.objects.team.TeamObject.TeamSortField
 */
public class SortTypeHandlerCallback implements TypeHandlerCallback
{
   public Object getResult(ResultGetter resultGetter) throws SQLException
   {
      String result = resultGetter.getString();
      // wasNull is checked after the read because passing a null name to Enum.valueOf would throw
      // NullPointerException.
      if (resultGetter.wasNull())
         return null;
      // The stored text must match a constant name exactly, including case, otherwise
      // IllegalArgumentException is thrown.
      return Enum.valueOf(TeamObject.TeamSortField.class, result);
   }

   public void setParameter(ParameterSetter setter, Object parameter) throws SQLException
   {
      if (null == parameter)
         setter.setNull(Types.VARCHAR);
      else
         setter.setString(((TeamObject.TeamSortField) parameter).name());
   }

   public Object valueOf(String s)
   {
      if (null == s)
         return null;
      return s;
   }
}
