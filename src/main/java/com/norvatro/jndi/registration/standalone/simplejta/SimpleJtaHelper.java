/*
 * Builds SimpleJTA configuration from plain connection settings. createTmProperties gives
 * transaction-manager properties whose transaction log uses embedded Derby. createDataSource
 * parses a JDBC URL to choose an XA data source class. Server-style URLs are split by URL_PATTERN
 * into type, host, port, database and an optional ';' suffix, and createDataSourcePropString turns
 * them into a semicolon property string. Derby URLs are tried only when URL_PATTERN fails. Any
 * other URL ends in IllegalArgumentException.
 */
package com.norvatro.jndi.registration.standalone.simplejta;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.simplejta.tm.datasource.SimpleDerbyXADataSource;
import org.simplejta.tm.datasource.SimpleMsSqlServerXADataSource;
import org.simplejta.tm.datasource.SimplePostgreSqlXADataSource;

public class SimpleJtaHelper
{
  private static final Pattern URL_PATTERN = Pattern.compile("jdbc:(.+)://(.+?):(\\d+)/(.+?)(;.+)?");
  /**
   * Accepts jdbc:derby: with or without a following //, and captures the rest as the database name
   * passed to SimpleDerbyXADataSource.
   */
  private static final Pattern DERBY_URL_PATTERN = Pattern.compile("jdbc:derby:(?://)?(.+)");

  public static Properties createTmProperties(
          final String tmId,
          final String url,
          final String user,
          final String password)
  {
    final Properties props = new Properties();

    props.setProperty("TMGR.id", tmId);

    // put transaction log inside derby
    props.setProperty("TLOG.driver", "DERBY.EMBEDDED");
    props.setProperty("TLOG.url", url);
    // Null credentials become empty strings because Properties.setProperty rejects null values.
    props.setProperty("TLOG.user", user != null ? user : "");
    props.setProperty("TLOG.password", password != null ? password : "");

    return props;
  }

  public static DataSource createDataSource(
          final String tmId,
          final String url,
          final String user,
          final String password)
  {
    Matcher matcher = URL_PATTERN.matcher(url);
    if (matcher.matches())
    {
      String type = matcher.group(1);
      String server = matcher.group(2);
      String port = matcher.group(3);
      String dbName = matcher.group(4);
      String args = matcher.group(5);

      if ("postgresql".equals(type))
      {
        String propString = createDataSourcePropString(server, port, dbName, args, null);
        return new SimplePostgreSqlXADataSource(tmId, propString, user, password);
      }

      if ("jtds:sqlserver".equals(type))
      {
        // jTDS data sources always get useLOBs=false;xaEmulation=true appended after any arguments
        // taken from the URL.
        String propString = createDataSourcePropString(server, port, dbName, args, "useLOBs=false;xaEmulation=true");
        return new SimpleMsSqlServerXADataSource(tmId, propString, user, password);
      }
    }
    else
    {
      matcher = DERBY_URL_PATTERN.matcher(url);
      if (matcher.matches())
      {
        return new SimpleDerbyXADataSource(tmId, matcher.group(1), user, password);
      }
    }

    throw new IllegalArgumentException("Url " + url + " not recognized");
  }

  private static String createDataSourcePropString(
          final String server,
          final String port,
          final String dbName,
          final String args,
          final String extraArgs)
  {
    String props = "serverName=" + server + ";portNumber=" + port + ";databaseName=" + dbName;
    if (args != null && args.length() > 0)
    {
      // A separator is added only when the suffix lacks one, so URL group 5, which already starts
      // with ';', is appended as it is. Example:
      // serverName=db;portNumber=5432;databaseName=app;ssl=true.
      if (args.charAt(0) != ';')
      {
        props += ';';
      }
      props += args;
    }
    if (extraArgs != null && extraArgs.length() > 0)
    {
      if (extraArgs.charAt(0) != ';')
      {
        props += ';';
      }
      props += extraArgs;
    }
    return props;
  }
}
