/*
 * Creates two tables for notifications: notification_queue stores each notification as serialized
 * bytes under a generated nq_id, and notification_queue_distribution_subscriptions links a queued
 * nq_id to an nds_id. Each table is created and then given its primary key in a separate
 * statement, in SQL Server or PostgreSQL syntax, and other databases get no tables. Any failure is
 * wrapped in an UpdateException.
 */
package com.norvatro.update.release_25_4;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

/**
 * Add table for persistence of notifications.
 */
public class NotificationPersistenceUpdate extends WisUpdateAdapter {
    /**
     * Add tables for notifications persistence.
     *
     * @throws UpdateException if the update fails.
     */
    public void update() throws UpdateException {

        try {
            // Check which database we're running and create according to SQL spec.
            if (isMSSQL()) {
                // IDENTITY(1,1) numbers rows from 1 upward in steps of 1, and varbinary(8000)
                // limits a serialized notification to 8000 bytes on SQL Server.
                runUpdate("CREATE TABLE [dbo].[notification_queue] ( " +
                        "[nq_id] int IDENTITY(1,1) NOT NULL, " +
                        "[nq_serialized] varbinary(8000) NOT NULL)");

                runUpdate("ALTER TABLE [dbo].[notification_queue] " +
                        "WITH CHECK ADD CONSTRAINT " +
                        "[PK_NOTIFICATION_QUEUE] " +
                        "PRIMARY KEY ([nq_id])");

                runUpdate("CREATE TABLE [dbo].[notification_queue_distribution_subscriptions] ( " +
                        "[nq_id] int NOT NULL, " +
                        "[nds_id] int NOT NULL)");

                // With a key over both columns, one queued notification can link to many
                // subscriptions, but each pair can appear only once.
                runUpdate("ALTER TABLE [dbo].[notification_queue_distribution_subscriptions] " +
                        "WITH CHECK ADD CONSTRAINT " +
                        "[PK_NOTIFICATION_QUEUE_DISTRIBUTION_SUBSCRIPTIONS] " +
                        "PRIMARY KEY ([nq_id], [nds_id])");
            } else if (isPostgreSQL()) {
                // serial gives PostgreSQL the same generated numbering, and bytea has no 8000-byte
                // limit.
                runUpdate("CREATE TABLE \"notification_queue\" ( " +
                        "nq_id serial NOT NULL , " +
                        "nq_serialized bytea NOT NULL );");

                runUpdate("ALTER TABLE \"notification_queue\" " +
                        "ADD CONSTRAINT PK_notification_queue " +
                        "PRIMARY KEY (nq_id);");

                runUpdate("CREATE TABLE \"notification_queue_distribution_subscriptions\" ( " +
                        "nq_id int NOT NULL , " +
                        "nds_id int NOT NULL );");

                runUpdate("ALTER TABLE \"notification_queue_distribution_subscriptions\" " +
                        "ADD CONSTRAINT PK_notification_queue_distribution_subscriptions " +
                        "PRIMARY KEY (nq_id,nds_id);");
            }

        } catch (Exception e) {
            throw new UpdateException("Failed to add notification persistence support", e);
        }
    }
}
