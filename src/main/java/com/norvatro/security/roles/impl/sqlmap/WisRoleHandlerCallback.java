/*
 * Converts between a role and an integer column holding its id, as an iBATIS type handler. Writing
 * stores the id. Reading resolves the id through the RoleFactory singleton.
 */
package com.norvatro.security.roles.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;
import com.norvatro.security.roles.DefaultRole;
import com.norvatro.security.roles.NoSuchRoleException;
import com.norvatro.security.roles.RoleFactory;

import java.sql.SQLException;
import java.sql.Types;

public class WisRoleHandlerCallback implements TypeHandlerCallback {
    public void setParameter(ParameterSetter parameterSetter, Object parameter)
            throws SQLException {
        if (parameter == null) {
            parameterSetter.setNull(Types.INTEGER);
        } else {
        	// The cast accepts only DefaultRole, so any other Role implementation throws a
        	// ClassCastException here.
        	DefaultRole myRole = (DefaultRole)parameter;
            parameterSetter.setInt(myRole.getId());
        }
    }

    public Object getResult(ResultGetter resultGetter) throws SQLException {
    	int resultInt = resultGetter.getInt();
        // A NULL column reads as 0, so wasNull tells a missing role from an id of 0.
        if (resultGetter.wasNull()) {
            return null;
        }
        try {
			return RoleFactory.getInstance().getRole(resultInt);
		} catch (NoSuchRoleException e) {
			// An id with no matching role is rethrown unchecked, because getResult can only
			// declare SQLException.
			throw new RuntimeException(e);
		}
    }

    public Object valueOf(String s) {
        return s;
    }
}
