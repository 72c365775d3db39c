/*
 * Adds an auto-numbered nds_id to notification distribution subscriptions. It then creates a
 * property table in which each row names a property and points back to a subscription through that
 * id. The id column is added first because the property rows reference it.
 */
package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

public class NotificationMethodSettings extends WisUpdateAdapter {

   public void update() throws UpdateException {
      try {
         // If neither dialect is detected, nothing runs and no error is raised.
         if (isMSSQL()) {
            // IDENTITY(1,1) numbers the existing rows 1, 2, 3 and so on. UNIQUE lets nds_id serve
            // as a single-column reference while the table's primary key stays on class name and
            // entity.
            runUpdate("ALTER TABLE [dbo].[notification_distribution_subscriptions] ADD [nds_id] INT IDENTITY(1,1) NOT NULL UNIQUE");
            runUpdate(
                  "CREATE TABLE [dbo].[notification_distribution_subscriptions_properties] ( " +
                     "[ndsp_name] varchar(128) NOT NULL, " +
                     "[ndsp_data_id] int NULL, " +
                     "[nds_id] int NOT NULL)"
            );
            //Add Primary Key to distribution subscription properties table
            runUpdate(
                  "ALTER TABLE [dbo].[notification_distribution_subscriptions_properties] WITH CHECK ADD CONSTRAINT " +
                     "[PK_NOTIFICATION_DISTRIBUTION_SUBSCRIPTIONS_PROPERTIES] PRIMARY KEY ([ndsp_name], [nds_id])"
            );
         } else if (isPostgreSQL()) {
            // serial is PostgreSQL's auto-numbered integer and plays the part of IDENTITY in the
            // other branch.
            runUpdate("ALTER TABLE \"notification_distribution_subscriptions\" ADD nds_id serial NOT NULL UNIQUE");
            runUpdate(
                  "CREATE TABLE \"notification_distribution_subscriptions_properties\" (" + " "  +
                     "ndsp_name varchar (128) NOT NULL , "  +
                     "ndsp_data_id int NULL , "  +
                     "nds_id int NOT NULL " +
                     ");"
            );
            // The composite key allows one row per property name for each subscription, so storing
            // the same name twice for one nds_id is rejected.
            runUpdate("ALTER TABLE \"notification_distribution_subscriptions_properties\" ADD CONSTRAINT " +
               "PK_notification_distribution_subscriptions_properties PRIMARY KEY (ndsp_name,nds_id);");
         }
      } catch (Exception e) {
         // SQL failures from any step, and any other exception, are wrapped into a single
         // UpdateException.
         throw new UpdateException("Failed to add notification method settings table", e);
      }
   }
}
