/*
 * Stand-in for SimpleJTA's org.simplejta.tm.datasource.SimpleMsSqlServerXADataSource (SimpleJTA is
 * served by no Maven repository): an SQL Server data source of the named transaction manager, over
 * the jTDS JDBC driver (see PooledXADataSource).
 */
package org.simplejta.tm.datasource;

public class SimpleMsSqlServerXADataSource extends PooledXADataSource
{
  /**
   * @param propString "serverName=..;portNumber=..;databaseName=.." and further driver settings
   */
  public SimpleMsSqlServerXADataSource(String tmId, String propString, String user, String password)
  {
    super(tmId, "net.sourceforge.jtds.jdbc.Driver", serverUrl("jdbc:jtds:sqlserver://", propString, ';', ';'),
            user, password);
  }
}
