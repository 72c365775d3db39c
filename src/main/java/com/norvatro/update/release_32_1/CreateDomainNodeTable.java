/*
 * Creates preferences_nodes_domain_data. Its composite primary key is pn_id plus a 512-character
 * pndd_key, and it has two INT columns outside the key for an object type id and an object id. Any
 * SQLException is rethrown as an UpdateException that names the table.
 */
package com.norvatro.update.release_32_1;

import com.norvatro.ddl.sql.Column;
import com.norvatro.ddl.sql.DataType;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class CreateDomainNodeTable extends WisUpdateAdapter {
    public void update() throws UpdateException {
        try {
            Column pnId = new Column("pn_id", DataType.INT);
            pnId.setPrimary(true);

            Column key = new Column("pndd_key", DataType.VARCHAR);
            key.setPrimary(true);
            // This is the same 512 length that pnd_key in preferences_nodes_data gets on MSSQL.
            key.setPrecision(512);

            Column objectType = new Column("pndd_object_type_id", DataType.INT);

            Column objectId = new Column("pndd_object_id", DataType.INT);

            getSqlHelper().addTable("preferences_nodes_domain_data", new Column[]{ pnId, key, objectType, objectId });

        } catch (SQLException e) {
            throw new UpdateException("Failed to create preferences_nodes_domain_data table", e);
        }
    }
}
