package com.norvatro.util;

import com.norvatro.server.BaseServer;

@Deprecated  // Needed due to handling of booleans in different databases.
public class DbmsHack {

  /**
   * Returns SQL literal text to splice into a statement: a cast boolean for PostgreSQL, 1 or 0 for
   * any other database.
   */
  public static String getDbmsBoolean(boolean v){
    String dbIdentifier = BaseServer.getInstance().getDatabaseHelper().getIdentifier();
    if(dbIdentifier.equals("PostgreSQL"))
      return v ? "'t'::boolean" : "'f'::boolean";
    return v ? "1" : "0";
  }
}
