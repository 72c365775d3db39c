/*
 * Clears two permission bits for group 0 in the forum permissions table using two UPDATE
 * statements. Each statement runs on its own Statement, which is closed in a finally block. Only
 * SQLException is wrapped in an UpdateException.
 */
package com.norvatro.update.release_23_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Removes the extra forum rights of group 0.
 */
public class ForumRightsRemover extends WisUpdateAdapter {

    public void update() throws UpdateException {
        try {
        	Connection connection = getConnection();
            // setting the bits and then toggling them clears bits 8 and 16
            Statement stat = connection.createStatement();            
            try {
            stat.executeUpdate("UPDATE forumsystem_permissions SET permissions = (permissions | 24)"
                    			+" WHERE wg_id =0");
            } finally {
                stat.close();
            }
            stat = connection.createStatement();            
            try {
            // Example: 29 | 24 = 29, then 29 ^ 24 = 5; 7 | 24 = 31, then 31 ^ 24 = 7, so all other
            // bits stay as they were.
            stat.executeUpdate("UPDATE forumsystem_permissions SET permissions = (permissions ^ 24)"
                    			+" WHERE wg_id =0");
            } finally {
                stat.close();
            }
        } catch (SQLException sqle) {
            throw new UpdateException("error updating forumsystem_permissions table ", sqle);
        }

    }
}
