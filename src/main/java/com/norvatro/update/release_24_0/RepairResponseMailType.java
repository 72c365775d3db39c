/*
 * Normalises sofle_type in site_objects_form_layout_email, so that after the update each row holds
 * either 'systemMail' or 'generate'.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

/**
 * Repairs null and invalid responsemail-types in table site_objects_form_layout_email.
 */
public class RepairResponseMailType extends WisUpdateAdapter {
    public void update() throws UpdateException {
        try {
            StringBuffer query = new StringBuffer("UPDATE site_objects_form_layout_email SET sofle_type = 'systemMail'");
            // The explicit IS NULL test is needed because NULL NOT IN (...) evaluates to unknown
            // in SQL and would leave null rows unchanged.
            query.append(" WHERE sofle_type IS NULL");
            // For example, a row holding 'html' becomes 'systemMail', while one holding 'generate'
            // is left as it is.
            query.append(" OR sofle_type NOT IN ('systemMail', 'generate')");
            runUpdate(query.toString());
        } catch (Exception e) {
            throw new UpdateException("Failed to repair responsemail-types.", e);
        }
    }
}
