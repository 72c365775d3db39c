/*
 * Renames twelve columns of site_templates_parts_static from the stp_ prefix to the stps_ prefix,
 * then makes stp_id non-nullable. Each rename goes through one helper that builds the statement in
 * the detected database's syntax. stp_id itself keeps its name.
 */
package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class StaticTemplatePartsColumns extends WisUpdateAdapter {

    public void update() throws UpdateException {
        try {
            // 1. rename columns
            renameColumn("stp_parent_id",           "stps_parent_id");
            // Each rename touches a different column, so their relative order does not matter. The
            // first failing rename still stops the rest.
            renameColumn("stp_part",                "stps_part");
            renameColumn("stp_divide_mode",         "stps_divide_mode");
            renameColumn("stp_width",               "stps_width");
            renameColumn("stp_height",              "stps_height");
            renameColumn("stp_background_color",    "stps_background_color");
            renameColumn("stp_margin_top",          "stps_margin_top");
            renameColumn("stp_margin_bottom",       "stps_margin_bottom");
            renameColumn("stp_margin_left",         "stps_margin_left");
            renameColumn("stp_margin_right",        "stps_margin_right");
            renameColumn("stp_padding",             "stps_padding");
            renameColumn("stp_lock",                "stps_lock");
            // 2. make stp_id not nullable
            if (isMSSQL())
                runUpdate("ALTER TABLE [dbo].[site_templates_parts_static] ALTER COLUMN [stp_id] int NOT NULL");
            else if (isPostgreSQL())
                runUpdate("ALTER TABLE site_templates_parts_static ALTER COLUMN stp_id SET NOT NULL");
        } catch (SQLException e) {
            // A failure in any rename or in the NOT NULL change is wrapped into one
            // UpdateException.
            throw new UpdateException("Error renaming columns in table site_templates_parts_static",e);
        }
    }

    /**
     * Builds one rename statement. SQL Server uses sp_rename with the table-qualified old name in
     * brackets, the new name and 'COLUMN', while PostgreSQL uses ALTER TABLE ... RENAME. For
     * example, ("stp_lock", "stps_lock") gives EXEC sp_rename
     * 'site_templates_parts_static.[stp_lock]', 'stps_lock', 'COLUMN'. Names are concatenated into
     * the SQL exactly as passed.
     */
    private void renameColumn(String oldName, String newName) throws SQLException, UpdateException {
        // With neither dialect detected, the helper does nothing and reports no error.
        if (isMSSQL())
            runUpdate("EXEC sp_rename 'site_templates_parts_static.[" + oldName + "]', '" + newName + "', 'COLUMN'");
        else if (isPostgreSQL())
            runUpdate("ALTER TABLE site_templates_parts_static RENAME " + oldName + " TO " + newName);
    }
}
