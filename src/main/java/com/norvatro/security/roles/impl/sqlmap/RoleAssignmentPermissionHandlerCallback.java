/*
 * Converts between a RoleAssignmentPermission and an integer column holding its role's id, as an
 * iBATIS type handler. Writing stores the role id. Reading resolves the id through the RoleFactory
 * singleton and wraps the found role in a new permission.
 */
package com.norvatro.security.roles.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;
import com.norvatro.security.permissions.RoleAssignmentPermission;
import com.norvatro.security.roles.NoSuchRoleException;
import com.norvatro.security.roles.RoleFactory;

import java.sql.SQLException;
import java.sql.Types;

public class RoleAssignmentPermissionHandlerCallback implements TypeHandlerCallback {
    public void setParameter(ParameterSetter parameterSetter, Object parameter)
            throws SQLException {
        // A null permission is written as an SQL NULL of INTEGER type rather than an id.
        if (parameter == null) {
            parameterSetter.setNull(Types.INTEGER);
        } else {
            RoleAssignmentPermission myPerm = (RoleAssignmentPermission)parameter;
            parameterSetter.setInt(myPerm.getRole().getId());
        }
    }

    public Object getResult(ResultGetter resultGetter) throws SQLException {
    	int roleId = resultGetter.getInt();
        // getInt yields 0 for a NULL column, so wasNull must be checked after the read to tell a
        // missing value from a real id of 0.
        if (resultGetter.wasNull()) {
            return null;
        }
        // getResult may only throw SQLException, so an unknown role id escapes as an unchecked
        // RuntimeException.
        try {
			return new RoleAssignmentPermission(RoleFactory.getInstance().getRole(roleId));
		} catch (NoSuchRoleException e) {
			// Could not find a role with that Id. Wrap it up and throw.
			throw new RuntimeException(e);
		}
    }

    /**
     * Returns the string unchanged instead of building a permission from it.
     */
    public Object valueOf(String s) {
        return s;
    }
}
