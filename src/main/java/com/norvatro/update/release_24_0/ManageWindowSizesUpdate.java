package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

/**
 * Creates manage_window_size_definitions table and adds field mwsd_id to
 * manage_modules.
 * <p>
 * The manage_window_size_definitions table holds data about window sizes. The mwsd_id field
 * in manage_modules stores the window size to use for the manage window (fields
 * mm_left, mm_top, mm_width and mm_height are no longer used).
 * </p>
 * 
 * @see ModuleWindowSizesRemover
 */
public class ManageWindowSizesUpdate extends WisUpdateAdapter {
    public void update() throws UpdateException {
        try {
            // mwsd_id has no IDENTITY here, so every insert must supply the id itself.
            runUpdate("CREATE TABLE [dbo].[manage_window_size_definitions] ("
                    + " [mwsd_id] int NOT NULL," + " [mwsd_type] int NOT NULL,"
                    + " [mwsd_percentage] int NULL," + " [mwsd_height] int NULL," + " [mwsd_width] int NULL,"
                    + " [mwsd_left] int NOT NULL," + " [mwsd_right] int NULL," + " [mwsd_top] int NOT NULL,"
                    + " [mwsd_bottom] int NULL)");

            // DEFAULT 1 allows the NOT NULL column to be added to existing manage_modules rows.
            // Every existing module then gets mwsd_id 1.
            runUpdate("ALTER TABLE [dbo].[manage_modules] ADD [mwsd_id] int DEFAULT 1 NOT NULL");
        } catch (SQLException e) {
            throw new UpdateException("Updating manage modules", e);
        }
    }
}
