/*
 * Adjusts Quartz settings for the database the update runs on by choosing the JDBC job store
 * delegate from the concrete type of the SQL helper.
 */
package com.norvatro.update.scheduling;

import com.norvatro.ddl.derby.DerbySQLHelper;
import com.norvatro.ddl.mssql.MsSqlHelper;
import com.norvatro.ddl.postgres.PostgreSqlHelper;
import com.norvatro.ddl.sql.ISqlHelper;

import java.util.Properties;

public class SchedulingUtil {

  private SchedulingUtil() {

  }

  /**
   * Configure the quartz.properties for using Microsoft SQL Server, PostgreSQL or Derby
   */
  public static void configureCustomDbms(ISqlHelper dbmsHelper, Properties properties) {
    // customize the DBMS
    String delegateClassName = null;
    if (dbmsHelper instanceof MsSqlHelper) {
      delegateClassName = "org.quartz.impl.jdbcjobstore.MSSQLDelegate";
    } else if (dbmsHelper instanceof PostgreSqlHelper) {
      delegateClassName = "org.quartz.impl.jdbcjobstore.PostgreSQLDelegate";
    } else if (dbmsHelper instanceof DerbySQLHelper) {
        delegateClassName = "org.quartz.impl.jdbcjobstore.CloudscapeDelegate";
    }

    // Any other helper type leaves driverDelegateClass at whatever the properties already held, or
    // unset.
    if (delegateClassName != null) {
      properties.setProperty("org.quartz.jobStore.driverDelegateClass", delegateClassName);
    }
  }
}
