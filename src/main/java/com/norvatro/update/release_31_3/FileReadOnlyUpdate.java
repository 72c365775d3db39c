/*
 * Adds two nullable columns to wis_file, a BOOLEAN wf_read_only and a DATETIME wf_read_only_date,
 * then creates permission 110 and enables it for the roles that have an active entry (wre_status
 * 1) for mp_id 80. The column step and the permission step each have their own try block, so the
 * UpdateException message shows which stage failed.
 */
package com.norvatro.update.release_31_3;

import com.norvatro.ddl.sql.Column;
import com.norvatro.ddl.sql.DataType;
import com.norvatro.jdc.resultset.JDCResultSet;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.util.AbstractRolePermissionUpdate;

import java.sql.SQLException;

public class FileReadOnlyUpdate extends AbstractRolePermissionUpdate {

    public void update() throws UpdateException {
        try {
            Column col = new Column("wf_read_only", DataType.BOOLEAN);
            col.setNullable(true);
            getSqlHelper().addColumn("wis_file", col);
            col = new Column("wf_read_only_date", DataType.DATETIME);
            col.setNullable(true);
            getSqlHelper().addColumn("wis_file",col);
        } catch (SQLException e) {
            throw new UpdateException("Failed to create read-only columns", e);
        }

        try {
            // The permission is created before it is granted to the roles returned by
            // getRolesToEnable.
            createUndefinedPermission(110);
            enableForRoles(110, getRolesToEnable());
        } catch (Exception e) {
            throw new UpdateException("Failed to create read-only permission", e);
        }
    }

    private int[] getRolesToEnable() throws SQLException {
        JDCResultSet rs = runQuery("SELECT wr_id FROM wis_roles_entries WHERE mp_id = 80 AND wre_status = 1");
        // Row numbers are taken as 1-based, so row 1 fills index 0, row 2 fills index 1, and so
        // on.
        int[] roles = new int[rs.getMaxrows()];
        while (rs.next()) {
            roles[rs.getRow() - 1] = rs.getInt(1);
        }
        return roles;
    }

}
