/*
 * Makes stps_parent_id in site_templates_parts_static nullable. It then replaces every stored
 * parent id of 0 with NULL.
 */
package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class StaticTemplatePartNullParentUpdate extends WisUpdateAdapter {

    public void update() throws UpdateException {
        try {
            if (isMSSQL()) {
                runUpdate("ALTER TABLE [dbo].[site_templates_parts_static] ALTER COLUMN [stps_parent_id] int NULL");
            } else if (isPostgreSQL()) {
                // PostgreSQL changes type and nullability in separate ALTERs, and the type stays
                // int.
                runUpdate("ALTER TABLE site_templates_parts_static ALTER COLUMN stps_parent_id TYPE int;");
                runUpdate("ALTER TABLE site_templates_parts_static ALTER COLUMN stps_parent_id drop not NULL;");
            }
            // This runs for any database and must come after the column accepts NULL. A row with
            // parent 0 becomes NULL, while one with parent 5 is untouched.
            runUpdate("UPDATE site_templates_parts_static SET stps_parent_id = NULL WHERE stps_parent_id = 0;");
        } catch (SQLException e) {
            throw new UpdateException("Failed enabling null-values on column stps_parent_id", e);
        }
    }
}
