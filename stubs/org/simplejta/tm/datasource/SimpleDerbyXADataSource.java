/*
 * Stand-in for SimpleJTA's org.simplejta.tm.datasource.SimpleDerbyXADataSource (SimpleJTA is served
 * by no Maven repository): an embedded Derby data source of the named transaction manager (see
 * PooledXADataSource).
 */
package org.simplejta.tm.datasource;

public class SimpleDerbyXADataSource extends PooledXADataSource
{
  public SimpleDerbyXADataSource(String tmId, String databaseName, String user, String password)
  {
    super(tmId, "org.apache.derby.jdbc.EmbeddedDriver", "jdbc:derby:" + databaseName, user, password);
  }
}
