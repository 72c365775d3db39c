/*
 * Deletes site templates that no page references, that is, any st_id with no joining row in
 * site_pages. The statement is chosen by an exact match on the helper's database identifier. SQL
 * Server uses NOT IN, and PostgreSQL uses a DELETE USING self-join with NOT EXISTS.
 */
package com.norvatro.update.release_29_4;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class RemoteLatentTemplates extends WisUpdateAdapter {

  public void update() throws UpdateException {
    try {
      // Any identifier other than these two strings runs no statement, so on other databases the
      // update does nothing.
      if (getSqlHelper().getIdentifier().equals("Microsoft SQL Server"))
        runUpdate("DELETE FROM site_templates WHERE st_id NOT IN " +
            "(SELECT ST.st_id FROM site_templates ST INNER JOIN site_pages SP ON ST.st_id = SP.st_id)");
      else if (getSqlHelper().getIdentifier().equals("PostgreSQL"))
        runUpdate("DELETE FROM site_templates USING site_templates AS ST1 WHERE site_templates.st_id = ST1.st_id AND NOT EXISTS " +
            "(SELECT ST2.st_id FROM site_templates ST2 INNER JOIN site_pages SP ON ST2.st_id = SP.st_id WHERE ST2.st_id = ST1.st_id)");
    } catch (SQLException e) {
      throw new UpdateException("Failed removing latent templates.", e);
    }

  }
}
