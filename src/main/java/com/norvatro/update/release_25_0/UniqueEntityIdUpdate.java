package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

/**
 * Add a unique constraint on the we_id column in company, user, and group tables.
 */
public class UniqueEntityIdUpdate extends WisUpdateAdapter {

   /**
    * Each constraint fails if its table already holds a duplicate we_id. Constraints added before
    * a failure remain, and their names are chosen by the database.
    */
   public void update() throws UpdateException {
      try {
         runUpdate("ALTER TABLE wis_users ADD UNIQUE (we_id)");
         runUpdate("ALTER TABLE wis_groups ADD UNIQUE (we_id)");
         runUpdate("ALTER TABLE wis_companies ADD UNIQUE (we_id)");
      } catch (SQLException e) {
         throw new UpdateException("Failed adding uniqueness to we_id column.", e);
      }
   }
}
