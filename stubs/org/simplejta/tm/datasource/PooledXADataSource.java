/*
 * Stand-in for SimpleJTA (org.simplejta), which no Maven repository serves: the common part of the
 * replacement's XA data sources. Outside a transaction, connections come from a commons-dbcp pool
 * over the database's JDBC driver. While the calling thread runs a transaction of the data
 * source's transaction manager, it gets one connection per data source, without auto-commit, that
 * the transaction commits or rolls back and then hands back to the data source, which keeps it open
 * for later transactions; close, commit and rollback on it are left to the transaction.
 */
package org.simplejta.tm.datasource;

import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.simplejta.tm.LocalTransaction;

abstract class PooledXADataSource implements DataSource
{
  private final String tmId;
  private final BasicDataSource pool = new BasicDataSource();
  private final Deque<Connection> idle = new ArrayDeque<Connection>();

  PooledXADataSource(String tmId, String driverClassName, String url, String user, String password)
  {
    this.tmId = tmId;
    pool.setDriverClassName(driverClassName);
    pool.setUrl(url);
    pool.setUsername(user);
    pool.setPassword(password);
  }

  /**
   * Builds a JDBC URL from "serverName=db;portNumber=5432;databaseName=app;ssl=true": the prefix,
   * "db:5432/app", then each further setting as key=value, the first after firstSeparator and the
   * others after separator.
   */
  static String serverUrl(String prefix, String propString, char firstSeparator, char separator)
  {
    Map<String, String> settings = new LinkedHashMap<String, String>();
    for (String setting : propString.split(";"))
    {
      int equals = setting.indexOf('=');
      if (equals > 0)
      {
        settings.put(setting.substring(0, equals), setting.substring(equals + 1));
      }
    }
    StringBuilder url = new StringBuilder(prefix);
    url.append(settings.remove("serverName")).append(':').append(settings.remove("portNumber"));
    url.append('/').append(settings.remove("databaseName"));
    char next = firstSeparator;
    for (Map.Entry<String, String> setting : settings.entrySet())
    {
      url.append(next).append(setting.getKey()).append('=').append(setting.getValue());
      next = separator;
    }
    return url.toString();
  }

  public Connection getConnection() throws SQLException
  {
    LocalTransaction transaction = LocalTransaction.current(tmId);
    if (transaction == null)
    {
      return pool.getConnection();
    }
    Connection connection = transaction.getConnection(this);
    if (connection == null)
    {
      // A connection of its own, outside the pool, that the end of the transaction hands back to
      // this data source open: as with a driver's XA connection, results already read from it stay
      // readable (the pool would close every statement and result on taking a connection back).
      connection = transactional(idleConnection());
      connection.setAutoCommit(false);
      transaction.enlist(this, connection);
    }
    return enlisted(connection);
  }

  private Connection idleConnection() throws SQLException
  {
    synchronized (idle)
    {
      while (!idle.isEmpty())
      {
        Connection connection = idle.pop();
        if (!connection.isClosed())
        {
          return connection;
        }
      }
    }
    return DriverManager.getConnection(pool.getUrl(), pool.getUsername(), pool.getPassword());
  }

  /**
   * The connection as the transaction holds it: closing it hands it back to the idle connections.
   */
  private Connection transactional(final Connection connection)
  {
    return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] { Connection.class },
            new InvocationHandler()
            {
              public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
              {
                if (method.getName().equals("close"))
                {
                  synchronized (idle)
                  {
                    idle.push(connection);
                  }
                  return null;
                }
                try
                {
                  return method.invoke(connection, args);
                }
                catch (InvocationTargetException e)
                {
                  throw e.getCause();
                }
              }
            });
  }

  /**
   * The pool holds connections of the configured user only.
   */
  public Connection getConnection(String username, String password) throws SQLException
  {
    throw new SQLFeatureNotSupportedException("Connections are given for the configured user only");
  }

  private static Connection enlisted(final Connection connection)
  {
    return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] { Connection.class },
            new InvocationHandler()
            {
              public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
              {
                String name = method.getName();
                if (name.equals("close"))
                {
                  return null;
                }
                if (name.equals("commit") || name.equals("rollback")
                        || (name.equals("setAutoCommit") && Boolean.TRUE.equals(args[0])))
                {
                  throw new SQLException("The connection belongs to a global transaction; " + name
                          + " is left to the transaction");
                }
                try
                {
                  return method.invoke(connection, args);
                }
                catch (InvocationTargetException e)
                {
                  throw e.getCause();
                }
              }
            });
  }

  public PrintWriter getLogWriter() throws SQLException
  {
    return pool.getLogWriter();
  }

  public void setLogWriter(PrintWriter out) throws SQLException
  {
    pool.setLogWriter(out);
  }

  public void setLoginTimeout(int seconds) throws SQLException
  {
    pool.setLoginTimeout(seconds);
  }

  public int getLoginTimeout() throws SQLException
  {
    return pool.getLoginTimeout();
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException
  {
    throw new SQLFeatureNotSupportedException();
  }

  public <T> T unwrap(Class<T> iface) throws SQLException
  {
    if (iface.isInstance(this))
    {
      return iface.cast(this);
    }
    throw new SQLException("Not a wrapper of " + iface.getName());
  }

  public boolean isWrapperFor(Class<?> iface)
  {
    return iface.isInstance(this);
  }
}
