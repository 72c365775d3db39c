/*
 * First deletes template parts whose st_id matches no row in site_templates, using a NOT IN form
 * on SQL Server and a DELETE USING form on PostgreSQL.
 */
package com.norvatro.update.release_29_5;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class RemoveLatentTemplateParts extends WisUpdateAdapter {

  public void update() throws UpdateException {
    try {
      // Other database identifiers skip this deletion but still go on to the cleanup below.
      if (getSqlHelper().getIdentifier().equals("Microsoft SQL Server"))
        runUpdate("DELETE FROM site_templates_parts WHERE st_id NOT IN " +
            "(SELECT STP.st_id FROM site_templates_parts STP INNER JOIN site_templates ST ON STP.st_id = ST.st_id)");
      else if (getSqlHelper().getIdentifier().equals("PostgreSQL"))
        runUpdate("DELETE FROM site_templates_parts USING site_templates_parts AS STP1 WHERE site_templates_parts.st_id = STP1.st_id AND NOT EXISTS " +
            "(SELECT STP2.st_id FROM site_templates_parts STP2 INNER JOIN site_templates ST ON STP2.st_id = ST.st_id WHERE STP2.st_id = STP1.st_id)");

      // Runs on every database, after the first step, so that dynamic rows left orphaned by parts
      // deleted just above are removed as well.
      runUpdate("DELETE FROM site_templates_parts_dynamic WHERE stp_id NOT IN (SELECT stp_id FROM site_templates_parts)");

    } catch (SQLException e) {
      throw new UpdateException("Failed removing latent templates.", e);
    }

  }
}
