package com.norvatro.update.release_25_4;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

/**
 * Adds a boolean field so the notification method can be enabled/disabled
 */
public class NotificationMethodUpdate extends WisUpdateAdapter {
    /**
     * Add an enabled field to notification_distribution_subscriptions table.
     *
     * @throws UpdateException if the update fails.
     */
    public void update() throws UpdateException {
        try {
            // Check which database we're running and create according to SQL spec.
            if (isMSSQL()) {
                // Added nullable, set to 1 so every existing subscription stays enabled, then made
                // NOT NULL; NOT NULL fails while any row is null.
                runUpdate("ALTER TABLE [dbo].[notification_distribution_subscriptions] " +
                        "ADD [nds_enabled] bit NULL");
                runUpdate("UPDATE [dbo].[notification_distribution_subscriptions] SET [nds_enabled] = 1");
                runUpdate("ALTER TABLE [dbo].[notification_distribution_subscriptions] " +
                        "ALTER COLUMN [nds_enabled] bit NOT NULL");
            } else if (isPostgreSQL()) {
                runUpdate("ALTER TABLE \"notification_distribution_subscriptions\" " +
                        "ADD nds_enabled boolean NULL");
                // PostgreSQL reads the string '1' as true for a boolean column.
                runUpdate("UPDATE \"notification_distribution_subscriptions\" SET nds_enabled = '1'");
                runUpdate("ALTER TABLE \"notification_distribution_subscriptions\" " +
                        "ALTER COLUMN nds_enabled SET NOT NULL");
            }

        } catch (Exception e) {
            throw new UpdateException("Failed to change notification method table", e);
        }
    }
}
