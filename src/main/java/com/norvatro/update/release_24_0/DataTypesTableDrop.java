/*
 * Replaces data_types with a new manage_data_types table. The old table is dropped together with
 * its rows, and the new one is created with id, description, table name, data column, SQL type and
 * language-flag columns; dty_id becomes its primary key.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

public class DataTypesTableDrop extends WisUpdateAdapter {
    @Override
    public void update() throws UpdateException {
        try {
            String query = "DROP TABLE [dbo].[data_types]";
            // The drop runs first and has no existence check, so if data_types is missing it fails
            // and the new table is not created.
            runUpdate(query);

            StringBuffer create = new StringBuffer();
            create.append("CREATE TABLE [dbo].[manage_data_types] ( ");
            create.append("[dty_id] int NOT NULL, ");
            create.append("[dty_description] ntext NOT NULL, ");
            create.append("[dty_tablename] nvarchar(50) NOT NULL, ");
            create.append("[dty_datacolumn] nvarchar(50) NOT NULL, ");
            create.append("[dty_sql_type] nvarchar(100) NOT NULL, ");
            create.append("[dty_lang_dependent] bit NOT NULL");
            create.append(")");

            runUpdate(create.toString());

            String constraint = "ALTER TABLE [dbo].[manage_data_types] WITH CHECK ADD " +
                    "CONSTRAINT [PK_MANAGE_DATA_TYPES] PRIMARY KEY ([dty_id])";
            runUpdate(constraint);
        } catch (Exception e) {
            throw new UpdateException("Could not drop table data_types", e);
        }

    }
}
