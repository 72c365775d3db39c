/*
 * Stand-in for SimpleJTA's org.simplejta.tm.datasource.SimplePostgreSqlXADataSource (SimpleJTA is
 * served by no Maven repository): a PostgreSQL data source of the named transaction manager, over
 * the PostgreSQL JDBC driver (see PooledXADataSource).
 */
package org.simplejta.tm.datasource;

public class SimplePostgreSqlXADataSource extends PooledXADataSource
{
  /**
   * @param propString "serverName=..;portNumber=..;databaseName=.." and further driver settings
   */
  public SimplePostgreSqlXADataSource(String tmId, String propString, String user, String password)
  {
    super(tmId, "org.postgresql.Driver", serverUrl("jdbc:postgresql://", propString, '?', '&'), user, password);
  }
}
