/*
 * Resets the search engine state. It deletes the docu folder under the server root's
 * files/SearchEngine directory, queues every file as type 0 and every directory as type 1 in
 * se_documentqueue, and gives every directory a row in wis_file_directories_searchindex. It then
 * adds one site_searchindex row per distinct site_id found in site_catalogs.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;
import com.norvatro.util.ExtendedFile;

import java.io.File;
import java.sql.SQLException;

public class ConfigSearchEngine extends WisUpdateAdapter {

    public void update() throws UpdateException {
        try {
//            delete existing files
            File f = new File(getUpdateManager().getWisServerRoot(), "files/SearchEngine/docu");
            ExtendedFile.deleteRecursive(f);

            String query = "INSERT INTO se_documentqueue (wfs_id, type)SELECT wf_id AS wfs_id, type=0 FROM wis_file";
            runUpdate(query);
            query = "INSERT INTO se_documentqueue (wfs_id, type)SELECT wfd_id AS wfs_id, type=1 FROM wis_file_directories";
            runUpdate(query);
            query = "INSERT INTO wis_file_directories_searchindex (wfd_id)SELECT wfd_id FROM wis_file_directories";
            runUpdate(query);


            try {
                query = "INSERT INTO site_searchindex (site_id)SELECT DISTINCT site_id FROM site_catalogs";
                runUpdate(query);
            } catch (SQLException e) {
                // SQLState 42S02 reports a missing table. If site_catalogs or site_searchindex is
                // absent, the site rows are skipped and the update still succeeds; any other SQL
                // error is rethrown.
                if (!e.getSQLState().equals("42S02")) {
                    throw new UpdateException("Failed to config searchengine", e);
                }
            }
        } catch (Exception e) {
            throw new UpdateException("Failed to config searchengine", e);
        }
    }

}
