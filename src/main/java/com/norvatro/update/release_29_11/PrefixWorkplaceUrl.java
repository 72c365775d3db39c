package com.norvatro.update.release_29_11;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class PrefixWorkplaceUrl extends WisUpdateAdapter {
  public void update() throws UpdateException {
    // The concatenation operator comes from the helper, so the same statement text works on each
    // database dialect.
    String strConcatOperator = getSqlHelper().getStringConcatOperator();
    // Values that already begin with http, https included, and NULL values are excluded, so
    // running this again does not add a second prefix.
    String query = 
        "UPDATE wis_units_workplace_settings SET wcws_workplace_url = 'http://' " +
        strConcatOperator +
        " wcws_workplace_url WHERE wcws_workplace_url IS NOT NULL AND wcws_workplace_url NOT LIKE 'http%' ";
    try {
      runUpdate(query);
    } catch (SQLException e) {
      throw new UpdateException("Error while prefixing workplace url's", e);
    }
  }
}
