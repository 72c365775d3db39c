/*
 * Prepares an embedded Derby database for the SimpleJTA transaction log and binds a
 * SimpleUserTransaction into JNDI during construction. The inherited constructor runs first and
 * creates java:comp/env, which the final bind needs. Derby's home comes from derby.system.home, or
 * derby/databases when that property is unset. The directory, an empty derby.properties file and
 * the tca database are each created only when missing; the database is filled by the bundled
 * create_tables.sql. Datasource registration is unsupported, and both transaction context names
 * point at java:comp/env.
 */
package com.norvatro.jndi.registration.standalone.simplejta;

import com.norvatro.jndi.db.IDatasourceInfo;
import com.norvatro.jndi.registration.standalone.StandaloneRegistrationHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.simplejta.tm.ut.SimpleUserTransaction;

public class SimpleJtaRegistrationHandler extends StandaloneRegistrationHandler
{
  public static final String DERBY_PROPERTY_NAME = "derby.system.home";
  private static final String DERBY_DATABASE_NAME = "tca";

  public SimpleJtaRegistrationHandler() throws Exception
  {
    // The transaction log uses the database name tca, the same database that is created below when
    // it is missing.
    final Properties props = SimpleJtaHelper.createTmProperties("default", DERBY_DATABASE_NAME, null, null);

    final File derbySystem;
    if (System.getProperty(DERBY_PROPERTY_NAME) == null)
    {
      derbySystem = new File("derby/databases");
      // The property is set before any Derby connection is opened, so the embedded engine and the
      // database created below use this directory.
      System.setProperty(DERBY_PROPERTY_NAME, derbySystem.getAbsolutePath());
    }
    else
    {
      derbySystem = new File(System.getProperty(DERBY_PROPERTY_NAME));
    }

    final File derbySystemProperties = new File(derbySystem, "derby.properties");
    final File derbyDatabase = new File(derbySystem, DERBY_DATABASE_NAME);

    if (!derbySystem.exists() || !derbySystemProperties.exists() || !derbyDatabase.exists())
    {
      if (!derbySystem.exists())
      {
        derbySystem.mkdirs();
      }

      if (!derbySystemProperties.exists())
      {
        final FileOutputStream out = new FileOutputStream(derbySystemProperties);
        try
        {
          new Properties().store(out, null);
        }
        finally
        {
          out.close();
        }
      }

      if (!derbyDatabase.exists())
      {
        Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
        Connection conn = null;
        BufferedReader reader = null;
        try
        {
          // create=true makes Derby create tca under the system home on this first connection.
          conn = DriverManager.getConnection("jdbc:derby:" + DERBY_DATABASE_NAME + ";create=true");

          reader = new BufferedReader(new InputStreamReader(
                  this.getClass().getResourceAsStream("create_tables.sql")));

          StringBuffer createStatements = new StringBuffer();
          String line;
          while ((line = reader.readLine()) != null)
          {
            // Lines are joined with no separator, so tokens on adjacent lines run together unless
            // the script keeps a space at the end of a line.
            createStatements.append(line);
          }

          String[] stmts = createStatements.toString().split(";");
          for (int i = 0; i < stmts.length; i++)
          {
            // Each piece split on ';' runs as its own statement. A failure leaves the constructor
            // only after conn and reader have been closed in the finally block.
            conn.createStatement().execute(stmts[i]);
          }
        }
        finally
        {
          if (conn != null)
          {
            conn.close();
          }
          if (reader != null)
          {
            reader.close();
          }
        }
      }
    }

    final SimpleUserTransaction userTransaction = new SimpleUserTransaction(props);
    userTransaction.init();

    final Context javaContext = new InitialContext();
    // Binds at java:comp/env/UserTransaction, the path DefaultTransactionManager builds from
    // getTransactionContextName() plus /UserTransaction.
    javaContext.bind(getRootContextName() + "/UserTransaction", userTransaction);
  }

  @Override
  public Object register(IDatasourceInfo datasourceInfo) throws Exception
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isXASupportAvailable()
  {
    // SimpleJTA supports XA
    return true;
  }

  @Override
  public String getTransactionContextName()
  {
    // The UserTransaction is bound at java:comp/env/UserTransaction by the constructor
    return "java:comp/env";
  }

  @Override
  public String getTransactionManagerContextName()
  {
    return "java:comp/env";
  }
}
