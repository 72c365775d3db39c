/*
 * Creates the manage_wis_entity_types table with a smallint id and a name of up to 50 characters,
 * then adds the primary key on mwet_id in a separate ALTER TABLE.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

public class AddManageEntityTypesTable extends WisUpdateAdapter {
    public void update() throws UpdateException {

        try {
            StringBuffer sql = new StringBuffer();

            sql.append("CREATE TABLE [dbo].[manage_wis_entity_types] ( ");
            sql.append("[mwet_id] smallint NOT NULL, ");
            sql.append("[mwet_name] varchar(50) NOT NULL");
            sql.append(")");

            runUpdate(sql.toString());

            // A new buffer starts the second statement; appending to the old one would send both
            // statements as one string.
            sql = new StringBuffer();
            sql.append("ALTER TABLE [dbo].[manage_wis_entity_types] WITH CHECK ADD ");
            sql.append("CONSTRAINT [PK_MANAGE_WIS_ENTITY_TYPES] PRIMARY KEY ([mwet_id])");

            runUpdate(sql.toString());
        } catch (Exception e) {
            throw new UpdateException("Failed to create table manage_wis_entity_types.", e);
        }
    }
}
