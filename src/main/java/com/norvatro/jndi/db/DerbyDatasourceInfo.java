/*
 * Describes an embedded Derby database: the constructor sets no server, so server, port and
 * instance settings play no part in the JDBC URL.
 */
package com.norvatro.jndi.db;

public class DerbyDatasourceInfo extends AbstractDatasourceInfo {

  public DerbyDatasourceInfo(String name, String databaseName, String userName, String password) {
    this.name = name;
    this.databaseName = databaseName;
    this.userName = userName;
    this.password = password;
  }

  public String constructURL() {
    // Currently only support embedded Derby
    return "jdbc:derby:" + this.getDatabaseName();
  }

  public String getDriver() {
    return "org.apache.derby.jdbc.EmbeddedDriver";
  }

}
