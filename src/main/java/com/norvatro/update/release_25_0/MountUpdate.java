/*
 * Creates the mount tables. wis_file_directories_mounts holds one row per mount, with audit
 * columns and the directory it points at in wfd_id. wis_entities_file_directories_mounts pairs
 * entity ids with mount ids. Each table is created first and keyed afterwards, so every ALTER
 * relies on the CREATE before it having succeeded.
 */
package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

public class MountUpdate extends WisUpdateAdapter {
   public void update() throws UpdateException {
      // All four statements use bracketed [dbo] names and no dialect test. IDENTITY (1, 1) numbers
      // mounts 1, 2, 3 and so on.
      try {
         //Create mounts table
         runUpdate(
               "CREATE TABLE [dbo].[wis_file_directories_mounts] (" +
                     "[wfdm_id] [int] IDENTITY (1, 1) NOT NULL, [wfdm_name] [nvarchar] (255) NULL, " +
                     "[wfdm_creator] [int] NOT NULL, [wfdm_created] [datetime] NOT NULL, " +
                     "[wfdm_last_modifier] [int] NOT NULL, [wfdm_last_modified] [datetime] NOT NULL, " +
                     "[wfd_id] [int] NOT NULL)"
         );
         //Add Primary Key to mounts table
         runUpdate(
               "ALTER TABLE [dbo].[wis_file_directories_mounts] ADD CONSTRAINT " +
                     "[PK_wis_file_directories_mounts] PRIMARY KEY ([wfdm_id])"
         );
         //Create mount entity relationship table
         runUpdate(
               "CREATE TABLE [dbo].[wis_entities_file_directories_mounts] (" +
                     "[we_id] [int] NOT NULL, " +
                     "[wfdm_id] [int] NOT NULL)"
         );
         //Add Primary Key to mount entity relationship table
         runUpdate(
               "ALTER TABLE [dbo].[wis_entities_file_directories_mounts] ADD CONSTRAINT " +
                     "[PK_wis_entities_file_directories_mounts] PRIMARY KEY ([we_id], [wfdm_id])"
         );
      } catch (Exception e) {
         // A failure in any of the four statements ends the run here as one UpdateException, with
         // the cause kept.
         throw new UpdateException("Failed to create mount tables", e);
      }
   }
}
