/*
 * Creates manage_permissions, holding an int id, a Unicode name of up to 255 characters and an
 * mlk_id, then makes mp_id the primary key with a second statement.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

public class AddManagePermissionsTable extends WisUpdateAdapter {
    public void update() throws UpdateException {

        try {
            StringBuffer sql = new StringBuffer();

            sql.append("CREATE TABLE [dbo].[manage_permissions] ( ");
            sql.append("[mp_id] int NOT NULL, ");
            sql.append("[mp_name] nvarchar(255) NOT NULL, ");
            sql.append("[mlk_id] int NOT NULL");
            sql.append(")");

            runUpdate(sql.toString());

            sql = new StringBuffer();
            sql.append("ALTER TABLE [dbo].[manage_permissions] WITH CHECK ADD ");
            sql.append("CONSTRAINT [PK_MANAGE_PERMISSIONS] PRIMARY KEY ([mp_id])");

            runUpdate(sql.toString());
        } catch (Exception e) {
            // Exceptions of any type from either statement, SQL or not, are wrapped in one
            // UpdateException that names the table.
            throw new UpdateException("Failed to create table manage_permissions.", e);
        }
    }
}
