/*
 * Converts MemberObjectConstants.SortField values to and from a VARCHAR column by their constant
 * name. SQL NULL in either direction maps to a null value.
 */
package com.norvatro.plugins.contentmanagement.objects.member.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;
import com.norvatro.plugins.contentmanagement.objects.member.MemberObjectConstants;

import java.sql.SQLException;
import java.sql.Types;

/**
 * iBatis SQl Mapper enum type handler.
 */
public class SortTypeHandlerCallback implements TypeHandlerCallback {

  public Object getResult(ResultGetter getter) throws SQLException {
    String result = getter.getString();
    if (getter.wasNull()) {
      return null;
    }
    // Enum valueOf needs an exact constant name and throws IllegalArgumentException for any other
    // stored string.
    return MemberObjectConstants.SortField.valueOf(result);
  }

  public void setParameter(ParameterSetter setter, Object parameter) throws SQLException {
    if (parameter == null) {
      setter.setNull(Types.VARCHAR);
    }
    else {
      setter.setString(((MemberObjectConstants.SortField) parameter).name());
    }
  }

  /**
   * Returns the input string as is, not a SortField; only null is handled separately.
   */
  public Object valueOf(String s) {
    if (s == null) {
      return null;
    }

    return s;
  }

}
