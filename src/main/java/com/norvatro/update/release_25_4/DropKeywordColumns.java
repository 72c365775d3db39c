/*
 * Drops nine columns through the SQL helper: the *_mlk_id columns of several manage_* tables and
 * mlk_id of manage_permissions. Every call passes false as its third argument.
 */
package com.norvatro.update.release_25_4;

import com.norvatro.ddl.sql.ISqlHelper;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

/**
 * Removes columns from database
 */
public class DropKeywordColumns extends WisUpdateAdapter {

    /**
     * Removes columns from database
     *
     * @throws UpdateException if the update fails.
     */
    public void update() throws UpdateException {

        try {
            ISqlHelper helper = getSqlHelper();
            // The drops run one at a time in this order, and the first SQLException stops the
            // rest, so earlier columns stay dropped while later ones remain.
            helper.dropColumn("manage_modules", "mm_name_mlk_id", false);
            helper.dropColumn("manage_modules", "mm_description_mlk_id", false);
            helper.dropColumn("manage_modules", "mm_shortdescription_mlk_id", false);
            helper.dropColumn("manage_site_contentdefinitions_views_sorttypes", "mscdvs_name_mlk_id", false);
            helper.dropColumn("manage_site_objects_form_fields_types", "msofft_name_mlk_id", false);
            helper.dropColumn("manage_table_columns_types", "mtct_name_mlk_id", false);
            helper.dropColumn("manage_wis_schedules_intervals", "mwsi_name_singular_mlk_id", false);
            helper.dropColumn("manage_wis_schedules_intervals", "mwsi_name_plural_mlk_id", false);
            helper.dropColumn("manage_permissions", "mlk_id", false);

        } catch (SQLException e) {
            // Only SQLException is caught here; an unchecked exception from the helper passes
            // through unwrapped.
            throw new UpdateException("Error dropping unused keyword columns", e);
        }
    }
}
