/*
 * Adds a nullable so_description column of up to 250 characters to site_objects, in the syntax of
 * the detected database.
 */
package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

public class ObjectDescriptionUpdate extends WisUpdateAdapter {

    public void update() throws UpdateException {
        try {
            // On other databases both tests fail and the table is left unchanged.
            if (isMSSQL())
                runUpdate("ALTER TABLE [dbo].[site_objects] ADD so_description varchar(250)");
            else if (isPostgreSQL())
                runUpdate("ALTER TABLE \"site_objects\" ADD COLUMN so_description varchar(250);");
        } catch (Exception e) {
            throw new UpdateException("Failed to update site_objects tables", e);
        }
    }
}
