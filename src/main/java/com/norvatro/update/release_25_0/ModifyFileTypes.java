/*
 * Strips seven columns from manage_file_types, then drops manage_file_categories and
 * manage_file_types_extensions, all with bracketed names and no dialect branch. Steps run in
 * order, and the first exception stops the rest and is wrapped in UpdateException.
 */
package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

public class ModifyFileTypes extends WisUpdateAdapter
{
    public void update() throws UpdateException
    {
        try
        {
            dropTypeColumn("mft_name");
            dropTypeColumn("mft_mime");
            dropTypeColumn("mft_mime_download");
            dropTypeColumn("mft_big_mi_id");
            dropTypeColumn("mft_small_mi_id");
            dropTypeColumn("mfc_id");
            dropTypeColumn("mft_description");
            runUpdate("DROP TABLE [dbo].[manage_file_categories]");
            runUpdate("DROP TABLE [dbo].[manage_file_types_extensions]");
        }
        catch(Exception e)
        {
            throw new UpdateException("Failed to modify file type tables",e);
        }
    }
    
    /**
     * Builds the statement by placing name between brackets; every caller passes a constant column
     * name.
     */
    private void dropTypeColumn(String name) throws Exception{
        runUpdate("ALTER TABLE [dbo].[manage_file_types] DROP COLUMN ["+name+"]");
    }
}
