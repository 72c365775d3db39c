/*
 * Gives each workspace in site_workspace that has no row in site_workspace_file_directories_mounts
 * a new directory and a mount on it. For each such site_id it inserts a row into
 * wis_file_directories and takes the highest wfd_id as the new directory's id. createMount then
 * copies that directory's creator and timestamps into a new wis_file_directories_mounts row, takes
 * the highest wfdm_id and links it to the workspace. Both lookups rely on no other rows being
 * inserted into those tables between an insert and its MAX query, and the link table must already
 * exist when the first query runs.
 */
package com.norvatro.update.release_25_0;

import com.norvatro.jndi.db.JdbcUtils;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Creates mounts for workspaces that have none.
 */
public class WorkspaceMountsCreation extends WisUpdateAdapter {

    /**
     * Create mounts for spaces already created.
     *
     * @throws UpdateException if the update fails.
     */
    public void update() throws UpdateException {
        // Two statements are kept because workspaceIdResult must stay open through the loop, and
        // running another query on statement1 would close it.
        Statement statement1 = null;
        Statement statement2 = null;
        ResultSet workspaceIdResult = null;
        ResultSet maxDirResult = null;
        try {
            statement1 = getConnection().createStatement();
            statement2 = getConnection().createStatement();

            workspaceIdResult = statement1.executeQuery("SELECT site_id FROM site_workspace " +
                    "WHERE site_id NOT IN (SELECT site_id FROM site_workspace_file_directories_mounts)");

            while (workspaceIdResult.next()) {
                int workspaceId = workspaceIdResult.getInt(1);

                // One timestamp per workspace serves as both created and last-modified time, and
                // its string form is spliced into the SQL as a literal.
                Timestamp timestamp = new Timestamp(new Date().getTime());

                statement2.executeUpdate(
                        "INSERT INTO wis_file_directories " +
                                "(wfd_last_modifier_id, wfd_last_modified, wfd_creator_id, wfd_created, wfd_owner_id) " +
                                "VALUES (4,'" + timestamp + "',4,'" + timestamp + "',4);");

                // The highest wfd_id is taken to be the row just inserted: if the largest id
                // before the insert was 17 and the new row got 18, this returns 18.
                maxDirResult = statement2.executeQuery(
                        "SELECT MAX(wfd_id) FROM wis_file_directories");
                maxDirResult.next();

                createMount(workspaceId, maxDirResult.getInt(1));

                // Disposes this pass's result set before the next pass reassigns maxDirResult; the
                // finally block reaches only the last one.
                JdbcUtils.dispose(maxDirResult);
            }

        } catch (Exception e) {
            throw new UpdateException("Failed to create workspace mounts", e);

        } finally {
            // Both statements and their latest result sets are disposed whether the loop finished
            // or threw.
            JdbcUtils.dispose(statement1, workspaceIdResult);
            JdbcUtils.dispose(statement2, maxDirResult);
        }
    }

    /**
     * Link workspace to mount.
     *
     * @param workspaceId -- id of the workspace
     * @param dirId       -- id of the target directory
     * @throws UpdateException -- throws if the update fails.
     * @throws SQLException    -- when a database error occurs.
     */
    private void createMount(final int workspaceId,
                             final int dirId) throws UpdateException, SQLException {

        Statement statement3 = null;
        ResultSet maxMountResult = null;
        try {
            // createMount uses its own statement, so it does not close any result set held by the
            // caller's statements.
            statement3 = getConnection().createStatement();

            // Add creator and timeStamp from the directory...
            statement3.executeUpdate("INSERT INTO wis_file_directories_mounts (" +
                    "wfdm_creator, " +
                    "wfdm_created, " +
                    "wfdm_last_modifier, " +
                    "wfdm_last_modified, " +
                    "wfd_id) SELECT " +
                    "wfd_creator_id, " +
                    "wfd_created, " +
                    "wfd_last_modifier_id, " +
                    "wfd_last_modified, " +
                    "wfd_id " +
                    "FROM wis_file_directories WHERE wfd_id = " + dirId + ";");

            // As with directories, the highest wfdm_id is taken as the mount inserted just above,
            // and that is the id linked to the workspace.
            maxMountResult = statement3.executeQuery("SELECT MAX(wfdm_id) FROM wis_file_directories_mounts");
            maxMountResult.next();

            // Bind workspace to mount.
            statement3.execute("INSERT INTO site_workspace_file_directories_mounts " +
                    "(site_id, wfdm_id) VALUES (" + workspaceId + "," + maxMountResult.getInt(1) + ")");

        } finally {
            JdbcUtils.dispose(statement3, maxMountResult);
        }
    }
}
