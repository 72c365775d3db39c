/*
 * Deletes every role whose unit_we_id is above 1, along with the rows that refer to it. update
 * collects the role ids first, and then deleteRole clears each role.
 */
package com.norvatro.update.release_32_6;

import com.norvatro.jdc.resultset.JDCResultSet;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

/**
 * Removes all roles on subunit level.
 *
 */
public class RemoveSubUnitRoles extends WisUpdateAdapter{
    
    public void update() throws UpdateException {
        try {
            JDCResultSet rs = runQuery("SELECT wr_id FROM wis_roles WHERE unit_we_id > 1");
            while (rs.next()) {
                int roleId = rs.getInt(1);
                deleteRole(roleId);
            }
        } catch (SQLException e) {
            throw new UpdateException(e.getMessage(), e);
        }
        
    }

    /**
     * Entries and assignment rows, where the role is either owner or assigned, go first; the
     * wis_roles row goes last.
     */
    private void deleteRole(int roleId) throws SQLException {
        runUpdate("DELETE FROM wis_roles_entries WHERE wr_id = " + roleId);
        runUpdate("DELETE FROM wis_roles_assignment_entries WHERE wr_id = " + roleId);
        runUpdate("DELETE FROM wis_roles_assignment_entries WHERE wrae_assign_role_id = " + roleId);
        runUpdate("DELETE FROM wis_roles WHERE wr_id = " + roleId);
    }
}
