/*
 * Subclass constructors register file-type ids with their extensions through add, and update then
 * issues one UPDATE per id that sets mft_id on each wis_file row whose wf_name ends in a dot plus
 * one of that id's extensions.
 */
package com.norvatro.update.util;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractFileTypesUpdate extends WisUpdateAdapter
{
    /**
     * Keyed by id, so calling add twice with the same id keeps only the later extensions, and
     * HashMap gives no fixed order to the issued updates.
     */
    private Map<Integer, String[]> addedExtensions = new HashMap<Integer, String[]>();

    protected void add(int id, String... extensions)
    {
        addedExtensions.put(id, extensions);
    }

    public void update() throws UpdateException
    {
        try
        {
            for (Map.Entry<Integer, String[]> entry : addedExtensions.entrySet())
            {
                String[] extensions = entry.getValue();

                // An id with no extensions is skipped, because the query would otherwise have no
                // WHERE clause and change every row.
                if (extensions.length > 0)
                {
                    String query = "UPDATE wis_file SET mft_id = " + entry.getKey();

                    for (int i = 0; i < extensions.length; i++)
                    {
                        String extension = extensions[i];

                        // Example: add(75, "mpp", "mpt") yields UPDATE wis_file SET mft_id = 75
                        // WHERE wf_name LIKE '%.mpp' OR wf_name LIKE '%.mpt'.
                        if (i == 0)
                        {
                            query += " WHERE ";
                        }
                        else
                        {
                            query += " OR ";
                        }
                        query += "wf_name LIKE '%." + extension + "'";
                    }
                    runUpdate(query);
                }
            }
        }
        catch (SQLException e)
        {
            throw new UpdateException("Failed to add file types", e);
        }
    }
}
