/*
 * For every role in wis_roles, inserts an entry with status 0 for each manage_permissions id the
 * role does not yet have, filling gaps without touching existing entries.
 */
package com.norvatro.update.release_26_8;

import com.norvatro.jdc.resultset.JDCResultSet;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class FixRolePermissions extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		try {
			JDCResultSet rs = runQuery("SELECT wr_id " +
					"FROM wis_roles");

			while (rs.next()) {
				int roleId = rs.getInt(1);
				runUpdate(createQuery(roleId));
			}

		} catch (SQLException e) {
			throw new UpdateException("Error fixing missing role permissions", e);
		}
	}

	/**
	 * Example: if role 7 has entries only for 101 and 102, every other permission id is added for
	 * role 7 with status 0.
	 */
	private String createQuery(int roleId) {
		return "INSERT INTO wis_roles_entries (wr_id, mp_id, wre_status) " +
				"SELECT " + roleId + ", mp_id, 0 " +	
				"FROM manage_permissions " +
				"WHERE mp_id NOT IN ( " +
				"SELECT mp_id " +
				"FROM wis_roles_entries " +
				"WHERE wr_id = " + roleId +
		")";
	}

}
