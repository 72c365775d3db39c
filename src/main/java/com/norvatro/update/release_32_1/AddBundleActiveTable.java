/*
 * Creates the osgi_active_bundle table, whose single LONG column bundle_id is marked as the
 * primary key. Any SQLException from creating the table is rethrown as an UpdateException that
 * names the table.
 */
package com.norvatro.update.release_32_1;

import com.norvatro.ddl.sql.Column;
import com.norvatro.ddl.sql.DataType;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class AddBundleActiveTable extends WisUpdateAdapter {

    public void update() throws UpdateException {
        try {
            Column bundleIdCol = new Column("bundle_id", DataType.LONG);
            bundleIdCol.setPrimary(true);

            getSqlHelper().addTable("osgi_active_bundle", new Column[]{
                bundleIdCol
            });
        } catch (SQLException e) {
            throw new UpdateException("Failed to create osgi_active_bundle table", e);
        }
    }
}
