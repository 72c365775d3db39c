/*
 * Creates the notification distribution subscriptions table, which pairs a class name of up to 128
 * characters with an entity id. It then makes that pair the primary key, in SQL Server or
 * PostgreSQL syntax.
 */
package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

public class NotificationMethodUpdate extends WisUpdateAdapter {

   public void update() throws UpdateException {
      try {
         // A database that is neither dialect falls through both tests, and nothing is created.
         if (isMSSQL()) {
            //Create distribution subscription table
            runUpdate(
                  "CREATE TABLE [dbo].[notification_distribution_subscriptions] ( " +
                     "[nds_classname] varchar(128) NOT NULL, " +
                     "[we_id] int NOT NULL)"
            );
            //Add Primary Key to distribution subscription table
            runUpdate(
                  "ALTER TABLE [dbo].[notification_distribution_subscriptions] WITH CHECK ADD CONSTRAINT " +
                     "[PK_NOTIFICATION_DISTRIBUTION_SUBSCRIPTIONS] PRIMARY KEY ([nds_classname], [we_id])"
            );
         } else if (isPostgreSQL()) {
            // Create subscription table
            runUpdate(
                  "CREATE TABLE \"notification_distribution_subscriptions\" (" + " "  +
                     "nds_classname varchar (128) NOT NULL , "  +
                     "we_id int NOT NULL " +
                     ");"
            );
            // Keying on both columns means an entity can subscribe to many class names, but to
            // each one only once.
            runUpdate(
                  "ALTER TABLE \"notification_distribution_subscriptions\" ADD CONSTRAINT " +
                     "PK_notification_distribution_subscriptions PRIMARY KEY (nds_classname,we_id);"
            );
         }
      } catch (Exception e) {
         // Any exception from either statement is reported as one UpdateException, with the cause
         // kept.
         throw new UpdateException("Failed to add notification table", e);
      }
   }
}
