/*
 * Contract for a datasource description: identifying details, credentials, port, instance and
 * idle-connection limit, plus the JDBC URL and driver class name a caller needs to connect.
 */
package com.norvatro.jndi.db;

public interface IDatasourceInfo {
  public String getName();
  public String getServer();
  public String getDatabaseName();
  public int getPort();
  public void setPort(int port);
  public void setInstanceName(String instanceName);
  public int getMaxIdleConnections();
  public void setMaxIdleConnections(int maxIdle);
  public String getUserName();
  public String getPassword();
  /**
   * Each implementation builds its own JDBC URL from the stored settings.
   */
  public String constructURL();
  public String getDriver();
  public String getApplicationIdentifier();
}
