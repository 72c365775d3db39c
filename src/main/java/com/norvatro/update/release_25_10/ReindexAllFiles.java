/*
 * Queues every row of wis_file for indexing by inserting its wf_id into se_documentqueue with type
 * 0, one queue row per file. The dialect name must equal "Microsoft SQL Server" or "PostgreSQL"
 * exactly; with any other value nothing is queued.
 */
package com.norvatro.update.release_25_10;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

/**
 * Reindex files. Add all files to documentqueue for indexing.
 */
public class ReindexAllFiles extends WisUpdateAdapter {
    /**
     * Add files to documentqueue.
     *
     * @throws UpdateException if the update fails.
     */
    public void update() throws UpdateException {

        try {
            if (getSqlDialect().equals("Microsoft SQL Server")) {
                runUpdate("INSERT INTO se_documentqueue (wfs_id, type) " +
                        "SELECT wf_id AS wfs_id, 0 AS type " +
                        "FROM wis_file");
            } else if (getSqlDialect().equals("PostgreSQL")) {
                // This is the same statement as above, except that type is written as a quoted
                // identifier.
                runUpdate("INSERT INTO se_documentqueue (wfs_id, \"type\") " +
                        "SELECT wf_id AS wfs_id, 0 AS \"type\" " +
                        "FROM wis_file");
            }

        } catch (SQLException e) {
            throw new UpdateException("Failed to reindex the files.", e);
        }
    }
}
