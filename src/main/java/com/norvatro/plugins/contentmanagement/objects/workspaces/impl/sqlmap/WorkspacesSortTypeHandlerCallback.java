/*
 * Maps WorkspacesSortField enum values to and from VARCHAR columns by constant name for iBATIS.
 * setParameter writes name(), or SQL NULL for a null value. getResult reads the string back
 * through Enum.valueOf.
 */
package com.norvatro.plugins.contentmanagement.objects.workspaces.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;
import com.norvatro.plugins.contentmanagement.objects.workspaces.WorkspacesObject.WorkspacesSortField;

import java.sql.SQLException;
import java.sql.Types;

public class WorkspacesSortTypeHandlerCallback implements TypeHandlerCallback
{

    public void setParameter(ParameterSetter parameterSetter, Object parameter) throws SQLException
    {
        if (parameter == null)
        {
            // A null sort field is stored as SQL NULL of type VARCHAR.
            parameterSetter.setNull(Types.VARCHAR);
        }
        else
        {
            parameterSetter.setString(((WorkspacesSortField)parameter).name());
        }
    }

    public Object getResult(ResultGetter resultGetter) throws SQLException
    {
        String result = resultGetter.getString();
        // wasNull is checked only after getString has read the column, so a NULL column yields
        // null instead of a constant lookup.
        if (resultGetter.wasNull())
        {
            return null;
        }
        else
        {
            // Enum.valueOf throws IllegalArgumentException for any stored string that matches no
            // constant name exactly; for example "name" does not match NAME.
            return WorkspacesSortField.valueOf(result);
        }
    }

    public Object valueOf(String string)
    {
        return string == null ? null : string;
    }
}
