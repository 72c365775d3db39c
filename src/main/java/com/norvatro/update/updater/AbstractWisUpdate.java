/*
 * Gives updates SQL helpers that all work on the update manager's single connection, so their
 * statements run inside the session's transaction. runUpdate and dropTable go through the
 * ISqlHelper, runQuery wraps the query result in a JDCResultSet and closes the statement
 * afterwards, and the dialect checks compare getSqlDialect against exact product names.
 */
package com.norvatro.update.updater;

import com.norvatro.ddl.sql.ISqlConnectionProvider;
import com.norvatro.jdc.resultset.JDCResultSet;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

public abstract class AbstractWisUpdate implements IWisUpdate, ISqlConnectionProvider {

  protected final Logger logger = Logger.getLogger(AbstractWisUpdate.class);

  public Connection getConnection() {
    return getUpdateManager().getUpdateConnection();
  }

  protected void runUpdate(String query) throws SQLException {
    getSqlHelper().runUpdate(query);
  }

  protected JDCResultSet runQuery(String query) throws SQLException {
    Statement stmt = getConnection().createStatement();
    try {
      return new JDCResultSet(stmt.executeQuery(query));
    } finally {
      stmt.close();
    }
  }

  protected void dropTable(String tableName) throws SQLException {
    getSqlHelper().dropTable(tableName, false);
  }

  protected boolean isPostgreSQL() {
    return "PostgreSQL".equals(getSqlDialect());
  }

  protected boolean isMSSQL() {
    return "Microsoft SQL Server".equals(getSqlDialect());
  }
}
