package com.norvatro.services.dao;

import com.ibatis.common.resources.Resources;
import com.ibatis.dao.client.DaoManagerBuilder;
import com.norvatro.jndi.db.JdbcConnector;
import com.norvatro.jndi.transaction.ITransactionManager;
import com.norvatro.jndi.transaction.TransactionManager;
import com.norvatro.jndi.transaction.synchronization.Synchronization;
import com.norvatro.services.ServiceLocator;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

import org.apache.commons.dbcp.BasicDataSource;
import org.junit.Assume;

/**
 * Test fixture: a fresh PostgreSQL database (the schema norvatro_test, made anew) created from the
 * shipped schema script, with the DAO layer configured on it as BaseServer does after its licence
 * check (dao.xml with the PostgreSQL dialect). Host, port, user, password and database come from the
 * system properties pg.host, pg.port, pg.user, pg.password, pg.database or the environment PGHOST,
 * PGPORT, PGUSER, PGPASSWORD, PGDATABASE (defaults localhost, 5432, workspace, workspace, the user's
 * name). Tests are skipped when no server answers.
 */
public final class TestDatabase {

	static final String SCHEMA = "com/norvatro/services/dao/impl/sqlmap/dialects/postgresql/create_database.sql";

	/** The schema the tests create their tables in, dropped and made anew on each run. */
	static final String SCHEMA_NAME = "norvatro_test";

	private static boolean configured;

	private TestDatabase() {
	}

	private static String setting(String property, String env, String fallback) {
		String value = System.getProperty(property, System.getenv(env));
		return value == null || value.length() == 0 ? fallback : value;
	}

	public static synchronized void configure() throws Exception {
		if (configured) {
			return;
		}
		String server = "jdbc:postgresql://" + setting("pg.host", "PGHOST", "localhost") + ":" + setting("pg.port", "PGPORT", "5432") + "/";
		String user = setting("pg.user", "PGUSER", "workspace");
		String password = setting("pg.password", "PGPASSWORD", "workspace");
		String url = server + setting("pg.database", "PGDATABASE", user) + "?currentSchema=" + SCHEMA_NAME;
		Class.forName("org.postgresql.Driver");
		Connection conn;
		try {
			conn = DriverManager.getConnection(url, user, password);
		} catch (SQLException e) {
			// SQL state class 08: no server answers (other failures, such as a refused login, fail the test)
			Assume.assumeFalse("No PostgreSQL server reachable at " + server + ": " + e, e.getSQLState() != null && e.getSQLState().startsWith("08"));
			throw e;
		}
		try {
			conn.createStatement().execute("DROP SCHEMA IF EXISTS " + SCHEMA_NAME + " CASCADE; CREATE SCHEMA " + SCHEMA_NAME);
			runScript(conn);
		} finally {
			conn.close();
		}

		BasicDataSource dataSource = new BasicDataSource();
		dataSource.setDriverClassName("org.postgresql.Driver");
		dataSource.setUrl(url);
		dataSource.setUsername(user);
		dataSource.setPassword(password);
		Naming.bindings.put("java:comp/env/jdbc", Naming.context(java.util.Collections.<String, Object>singletonMap("default", dataSource)));
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Naming.class.getName());

		TransactionManager.setTransactionManager(new AutoCommitTransactionManager());
		JdbcConnector.unload();
		JdbcConnector.configure();
		ServiceLocator.getInstance().loadService(DaoRefreshHelper.class, new DaoRefreshHelperImpl());
		new DaoConfigurator(DaoManagerBuilder.buildDaoManager(
				Resources.getResourceAsReader("com/norvatro/services/dao/dao.xml"),
				Resources.getResourceAsProperties("com/norvatro/services/dao/impl/sqlmap/dialects/postgresql.properties")));
		configured = true;
	}

	/** Runs the schema script; statements end with ";" at the end of a line, "--" starts a comment line. */
	private static void runScript(Connection conn) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(TestDatabase.class.getClassLoader().getResourceAsStream(SCHEMA), "UTF-8"));
		Statement statement = conn.createStatement();
		StringBuilder sql = new StringBuilder();
		for (String line; (line = reader.readLine()) != null;) {
			if (line.trim().startsWith("--")) {
				continue;
			}
			sql.append(line).append('\n');
			if (line.trim().endsWith(";")) {
				statement.execute(sql.toString());
				sql.setLength(0);
			}
		}
		reader.close();
		statement.close();
	}

	/** JNDI with fixed bindings: the JDBC context the JdbcConnector looks its data sources up in. */
	public static class Naming implements InitialContextFactory {
		static final Map<String, Object> bindings = new java.util.HashMap<String, Object>();

		public Context getInitialContext(Hashtable<?, ?> environment) {
			return context(bindings);
		}

		static Context context(final Map<String, Object> names) {
			return (Context) Proxy.newProxyInstance(Naming.class.getClassLoader(), new Class[] { Context.class }, new InvocationHandler() {
				public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
					if (method.getName().equals("lookup")) {
						Object bound = names.get(String.valueOf(args[0]));
						if (bound == null) {
							throw new javax.naming.NameNotFoundException(String.valueOf(args[0]));
						}
						return bound;
					}
					if (method.getName().equals("close")) {
						return null;
					}
					throw new javax.naming.OperationNotSupportedException(method.getName());
				}
			});
		}
	}

	/** Transactions of autocommitting connections: begin reports the outermost call. */
	static class AutoCommitTransactionManager implements ITransactionManager {
		private final ThreadLocal<int[]> nesting = new ThreadLocal<int[]>() {
			protected int[] initialValue() {
				return new int[1];
			}
		};

		public void setTransactionTimeout(int timeout) {
		}

		public boolean begin() {
			return nesting.get()[0]++ == 0;
		}

		public void commit() {
			nesting.get()[0]--;
		}

		public void rollback() {
			nesting.get()[0]--;
		}

		public boolean isRollbackOnly() {
			return false;
		}

		public void setRollbackOnly() {
		}

		public boolean isRunning() {
			return nesting.get()[0] > 0;
		}

		public void registerSynchronization(Synchronization sync) {
		}

		public void reset() {
			nesting.get()[0] = 0;
		}

		public void unload() {
		}
	}
}
