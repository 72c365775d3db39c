/*
 * Builds datasource descriptions from an XML configuration node and holds the connection settings
 * they share. parseDatasourceInfo reads the Type text to choose a concrete subclass, passes it the
 * name, server, database and credentials, then applies the optional instance, port and connection
 * limit through the validating setters. Subclasses fill the protected fields and supply
 * constructURL and getDriver.
 */
package com.norvatro.jndi.db;

import com.norvatro.util.xml.XmlUtilities;

import org.w3c.dom.Node;

public abstract class AbstractDatasourceInfo implements IDatasourceInfo {
  
  protected int port;
  protected String instanceName;
  protected String name;
  protected String server;
  protected String databaseName;
  protected String userName;
  protected String password;
  protected int maxIdle;

  /**
   * Name and Type come from child elements of datasourceNode, while Database, Server, UID, PWD,
   * Instance and Port are read from its Properties child; a missing element yields null rather
   * than an error.
   */
  public static IDatasourceInfo parseDatasourceInfo(Node datasourceNode) {
    String name = AbstractDatasourceInfo.searchNodeString(datasourceNode, "./Name");
    String type = AbstractDatasourceInfo.searchNodeString(datasourceNode, "./Type");
    
    IDatasourceInfo datasourceInfo = null;
    
    if (type != null) {
      
      Node propertiesNode = XmlUtilities.searchNode(datasourceNode, "./Properties");
      
      String databaseName = AbstractDatasourceInfo.searchNodeString(propertiesNode, "Database");
      String server = AbstractDatasourceInfo.searchNodeString(propertiesNode, "Server");
      String userName = AbstractDatasourceInfo.searchNodeString(propertiesNode, "UID");
      String password = AbstractDatasourceInfo.searchNodeString(propertiesNode, "PWD");
      
      if (type.equals("SQL Server")) {
        datasourceInfo = new MsSqlServerDatasourceInfo(name, server, databaseName, userName, password);
      }
      else if (type.equals("PostgreSql")) {
        datasourceInfo = new PostgreSQLDatasourceInfo(name, server, databaseName, userName, password);
      }
      else {
        // Only the exact strings "SQL Server" and "PostgreSql" are accepted; any other value,
        // including a different letter case, is rejected.
        throw new IllegalArgumentException("Databasetype " + type + " is not supported.");
      }
      
      String instance = AbstractDatasourceInfo.searchNodeString(propertiesNode, "Instance");
      
      if (instance != null && instance.length() > 0) {
        datasourceInfo.setInstanceName(instance);
      }
      
      // The text goes through Integer.parseInt, so non-numeric text raises NumberFormatException
      // and zero or negatives are refused by setPort; when absent, port stays at its default of
      // zero.
      String port = AbstractDatasourceInfo.searchNodeString(propertiesNode, "Port");
      
      if (port != null && port.length() > 0) {
        datasourceInfo.setPort(Integer.parseInt(port));
      }
      
      // Unlike the other settings, MaxConnections is looked up on the datasource node itself, not
      // under Properties.
      String maxIdleConnections = AbstractDatasourceInfo.searchNodeString(datasourceNode, "MaxConnections");
      if (maxIdleConnections != null && maxIdleConnections.length() > 0) {
        datasourceInfo.setMaxIdleConnections(Integer.parseInt(maxIdleConnections));
      }
    }
    else {
      // Reached when there is no Type element, so the message shows the type as null.
      throw new IllegalArgumentException("Databasetype " + type + " is not supported.");
    }
    return datasourceInfo;
  }
  
  /**
   * Turns a missing node into null so callers can test for absence before reading text.
   */
  private static String searchNodeString(Node node, String xpath) {
    Node resultNode = XmlUtilities.searchNode(node, xpath);
   
    if (resultNode == null) {
      return null;
    }
    else {
      return XmlUtilities.getNodeTextValue(resultNode);
    }
  }
  
  public void setPort(int port) {
    // Zero and negative ports are rejected.
    if (port <= 0) {
      throw new IllegalArgumentException("Argument port is invalid");
    }
    
    this.port = port;
  }
  
  public void setInstanceName(String instanceName) {
    this.instanceName = instanceName;
  }
  
  public int getMaxIdleConnections() {
    return this.maxIdle;
  }
  
  public void setMaxIdleConnections(int maxIdle) {
    // Zero is allowed here, unlike setPort.
    if (maxIdle < 0) {
      throw new IllegalArgumentException("Argument maxIdle must be greater than or equal to zero");
    }
    this.maxIdle = maxIdle;
  }
  
  public String getName() {
    return this.name;
  }
  
  public String getServer() {
    return this.server;
  }
  
  public String getDatabaseName() {
    return this.databaseName;
  }

  public int getPort() {
    return this.port;
  }
  
  public String getUserName() {
    return this.userName;
  }

  public String getPassword() {
    return this.password;
  }
  
  /**
   * Combines name and database, for example "Sales" and "crm" give "Sales (crm)".
   */
  public String getApplicationIdentifier() {
    return new StringBuffer(this.name).append(" (").append(this.databaseName).append(")").toString();
  }
  
}
