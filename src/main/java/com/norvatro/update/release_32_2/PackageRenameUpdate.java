/*
 * Rewrites stored class references from the nl.wis prefix to com.norvatro in two tables. Every
 * entity_synchronizer row is read, has each occurrence of nl.wis replaced in its factory class
 * name and its configuration text, and is written back by es_id.
 * notification_distribution_subscriptions gets three exact-match SQL updates, one per listed
 * distribution method class. Synchronizers are handled before subscriptions, and any SQLException
 * stops the rest as an UpdateException.
 */
package com.norvatro.update.release_32_2;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class PackageRenameUpdate extends WisUpdateAdapter {

    public void update() throws UpdateException {
        try {
            logger.info("Adjusting entity_synchronizer table");
            updateEntitySynchronizers();

            logger.info("Adjusting notification_distribution_subscriptions table");
            updateNotificationSubscriptions();

        } catch (SQLException e) {
            throw new UpdateException("Error while renaming nl.wis references to com.norvatro", e);
        }
    }

    private void updateNotificationSubscriptions() throws SQLException {
        renameSubscriptionClass("services.notification.impl.assistant.AssistantDistributionMethod");
        renameSubscriptionClass("services.notification.impl.mail.MailDistributionMethod");
        renameSubscriptionClass("services.notification.impl.netsend.NetSendDistributionMethod");
    }

    /**
     * The suffix is concatenated into the SQL, and the callers pass only fixed literals. Example:
     * nl.wis.services.notification.impl.mail.MailDistributionMethod becomes
     * com.norvatro.services.notification.impl.mail.MailDistributionMethod. Other class names are
     * untouched because the match is exact.
     */
    private void renameSubscriptionClass(String methodSuffix) throws SQLException {
        runUpdate("UPDATE notification_distribution_subscriptions " +
                  "SET nds_classname = 'com.norvatro." + methodSuffix + "' " +
                  "WHERE nds_classname = 'nl.wis." + methodSuffix + "'");
    }

    private void updateEntitySynchronizers() throws SQLException {
        Connection conn = getConnection();
        Statement st = conn.createStatement();
        try {
        ResultSet res = st.executeQuery("SELECT es_id, es_factory_classname, es_configuration " +
                                        "FROM entity_synchronizer");
        while (res.next()) {
            String className = res.getString(2);
            // replace changes every occurrence anywhere in the string, not just a leading prefix:
            // x.nl.wis.y becomes x.com.norvatro.y. Both columns must be non-null, because replace
            // is called on them directly.
            className = className.replace("nl.wis", "com.norvatro");

            String configuration = res.getString(3);
            configuration = configuration.replace("nl.wis", "com.norvatro");

            // Each row gets its own prepared statement, which is closed right after its single
            // update. Rows without nl.wis are still written back, with their values unchanged.
            PreparedStatement pst = conn.prepareStatement("UPDATE entity_synchronizer " +
                                                          "SET es_factory_classname = ?, es_configuration = ? " +
                                                          "WHERE es_id = ?");
            pst.setString(1, className);
            pst.setString(2, configuration);
            pst.setInt(3, res.getInt(1));
            pst.executeUpdate();
            pst.close();
        }
        res.close();
        } finally {
            // The finally runs even when one of the row updates fails.
            st.close();
        }
    }
}
