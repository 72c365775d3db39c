/*
 * Widens the varchar column wis_users.wu_email to 150 characters through the SQL helper, and
 * reports any SQLException as an UpdateException.
 */
package com.norvatro.update.release_29_11;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class EnlargeEmailProperty extends WisUpdateAdapter {

    public void update() throws UpdateException {
        try {
            getSqlHelper().increaseVarcharColumnLength("wis_users", "wu_email", 150);
        } catch (SQLException e) {
            throw new UpdateException("Error while increasing email field size", e);
        }
    }

}
