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
 * For all users that do not have a disk, create a disk based on their
 * My Files directory.  For the company entities, delete the file directories
 * with parentID of 0 and owner of 3 (zero disk) and create a new directory
 * and disk for each company.
 */
public class MountConversion extends WisUpdateAdapter {

   /**
    * Gives a mount to every user (ids 0 to 3 excluded) and every company (id 0 excluded) whose
    * entity has none yet. Any failure, SQL or otherwise, is rethrown as UpdateException.
    */
   public void update() throws UpdateException {
      Statement stmt1 = null;
      Statement stmt2 = null;
      ResultSet users = null;
      ResultSet companies = null;
      ResultSet directory = null;
      try {
         //===== Loop through my files for all users and create mount =====//
         stmt1 = getConnection().createStatement();
         // A second statement is needed because stmt1's result set stays open over the loop, and
         // running another query on stmt1 would close it.
         stmt2 = getConnection().createStatement();
         users = stmt1.executeQuery(
               "SELECT wu_id, we_id FROM wis_users WHERE wu_id NOT IN (0, 1, 2, 3) " +
                     "AND we_id NOT IN (SELECT we_id FROM wis_entities_file_directories_mounts);"
         );
         while (users.next()) {
            int userId = users.getInt(1);
            int userEntityId = users.getInt(2);
            // Each user's directory gets its own timestamp, taken when that user is reached.
            Timestamp currentDate = new Timestamp(new java.util.Date().getTime());

            //-------------------------------------------------------------------------
            // Search for and insert or find My Files directory for current user
            //-------------------------------------------------------------------------
            int dirId;
            // A user's root directory is a row with parent 0 owned by that user. The first one
            // found is reused, so no second root is made.
            directory = stmt2.executeQuery(
               "SELECT wfd_id FROM wis_file_directories WHERE wfd_parent_id = 0 AND wfd_owner_id = " + userId + ";"
            );
            if (directory.next()) {
               dirId = directory.getInt(1);
            } else {
               JdbcUtils.dispose(directory);
               // Add a directory row to be converted to a mount later
               stmt2.executeUpdate(
                  "INSERT INTO wis_file_directories (wfd_parent_id, wfd_last_modifier_id, wfd_last_modified, " +
                        "wfd_creator_id, wfd_created, wfd_owner_id) " +
                        "VALUES (" + 0 + "," + userId + ",'" + currentDate + "'," + userId + ",'" + currentDate + "'," +
                        userId + ");"
               );
               // The new id is taken as the highest wfd_id. This holds only while no other row is
               // inserted between these two statements.
               directory = stmt2.executeQuery(
                  "SELECT MAX(wfd_id) FROM wis_file_directories;"
               );
               directory.next();
               dirId = directory.getInt(1);
               JdbcUtils.dispose(directory);
            }

            // Entities come from a NOT IN filter on the link table, so each is linked here only
            // once.
            createMount(userEntityId, dirId);
         }
         JdbcUtils.dispose(users);

         //===== Loop through all companies without a mount and create one =====//
         companies = stmt1.executeQuery(
               "SELECT wc_id, we_id FROM wis_companies WHERE wc_id <> 0 " +
                     "AND we_id NOT IN (SELECT we_id FROM wis_entities_file_directories_mounts);"
         );
         // Delete the root directories of the zero disk
         stmt2.executeUpdate("DELETE FROM wis_file_directories WHERE wfd_parent_id = 0 AND wfd_owner_id = " + 3 + ";");
         // Each company gets a fresh directory owned by 4 with no parent id given. The delete
         // above touches only rows owned by 3, so it leaves these rows alone.
         while (companies.next()) {
            int companyEntityId = companies.getInt(2);
            Timestamp currentDate = new Timestamp(new java.util.Date().getTime());

            // Add a directory row to be converted to a mount later
            stmt2.executeUpdate(
               "INSERT INTO wis_file_directories (wfd_last_modifier_id, wfd_last_modified, " +
                     "wfd_creator_id, wfd_created, wfd_owner_id) " +
                     "VALUES (" + 4 + ",'" + currentDate + "'," + 4 + ",'" + currentDate + "'," +
                     4 + ");"
            );
            directory = stmt2.executeQuery(
               "SELECT MAX(wfd_id) FROM wis_file_directories;"
            );
            directory.next();
            int dirId = directory.getInt(1);
            JdbcUtils.dispose(directory);

            createMount(companyEntityId, dirId);
         }
         JdbcUtils.dispose(users);

      } catch (Exception e) {
         throw new UpdateException("Failed to convert old disks to mounts", e);
      } finally {
         JdbcUtils.dispose(companies);
         JdbcUtils.dispose(stmt1, users);
         JdbcUtils.dispose(stmt2, directory);
      }
   }

   /**
    * Reuses the mount already on the directory, or makes one that copies the directory's creator,
    * modifier and timestamps. Then links the entity to it. Linking the same entity and mount twice
    * breaks the link table's primary key.
    */
   private void createMount(int entityId, int directoryId) throws UpdateException, SQLException {
      Statement stmt = null;
      ResultSet mount = null;
      try {
         stmt = getConnection().createStatement();

         //===== First create a mount or retrieve existing one =====//
         int mountId;
         mount = stmt.executeQuery(
            "SELECT wfdm_id FROM wis_file_directories_mounts WHERE wfd_id = " + directoryId + ";"
         );
         if (mount.next()) {
            mountId = mount.getInt(1);
         } else {
            JdbcUtils.dispose(mount);

            // Create a mount from the given file directory
            stmt.executeUpdate(
               "INSERT INTO wis_file_directories_mounts " +
                  "(wfdm_creator, wfdm_created, wfdm_last_modifier, wfdm_last_modified, wfd_id) "+
                  "SELECT wfd_creator_id, wfd_created, wfd_last_modifier_id, wfd_last_modified, wfd_id " +
                  "FROM wis_file_directories " +
                  "WHERE wfd_id = " + directoryId + ";"
            );

            // As with directories, the highest id is taken to be the mount inserted just above.
            mount = stmt.executeQuery("SELECT MAX(wfdm_id) FROM wis_file_directories_mounts;");
            mount.next();
            mountId = mount.getInt(1);
         }

         stmt.execute("INSERT INTO wis_entities_file_directories_mounts (we_id, wfdm_id) VALUES (" + entityId +
            "," + mountId + ");"
         );
      } finally {
         JdbcUtils.dispose(stmt, mount);
      }
   }
}
