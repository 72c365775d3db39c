/*
 * Adds permissions 102 and 103 to each role in wis_roles, with 102 enabled only for role 1 and 103
 * enabled for every role; createQuery builds each insert.
 */
package com.norvatro.update.release_26_8;

import com.norvatro.jdc.resultset.JDCResultSet;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class AddLicenseToolPermissions extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		try {
			JDCResultSet rs = runQuery("SELECT wr_id " +
					"FROM wis_roles");

			while (rs.next()) {
				int roleId = rs.getInt(1);
				// Role 1 gets status 1 for permission 102, and all other roles get 0.
				runUpdate(createQuery(roleId, 102, (roleId == 1 ? 1 : 0)));
				runUpdate(createQuery(roleId, 103, 1));
			}

		} catch (SQLException e) {
			throw new UpdateException("adding license permissions failed.", e);
		}
	}

	/**
	 * Builds an INSERT that takes the id from manage_permissions, so nothing is inserted if that
	 * permission id is absent there or if the role already has an entry for it.
	 */
	private String createQuery(int roleId, int permissionId, int status) {
		return "INSERT INTO wis_roles_entries (wr_id, mp_id, wre_status) " +
				"SELECT " + roleId + ", mp_id, " + status + " " +	
				"FROM manage_permissions " +
				"WHERE mp_id = " + permissionId + " " +
				"AND mp_id NOT IN ( " +
				"SELECT mp_id " +
				"FROM wis_roles_entries " +
				"WHERE wr_id = " + roleId + " " +
				"AND mp_id = " + permissionId +
		")";
	}

}
