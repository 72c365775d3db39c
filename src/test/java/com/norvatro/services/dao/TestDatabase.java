package com.norvatro.services.dao;

import com.ibatis.common.resources.Resources;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.ibatis.dao.client.DaoManagerBuilder;
import com.norvatro.jndi.db.JdbcConnector;
import com.norvatro.jndi.registration.j2ee.J2eeRegistrationHandler;
import com.norvatro.jndi.transaction.DefaultTransactionManager;
import com.norvatro.jndi.transaction.TransactionManager;
import com.norvatro.services.ServiceLocator;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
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

import org.junit.Assume;
import org.simplejta.tm.datasource.SimplePostgreSqlXADataSource;
import org.simplejta.tm.ut.SimpleUserTransaction;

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

	/** The schema the tests create their tables in (system property pg.schema), dropped and made anew on each run. */
	static final String SCHEMA_NAME = System.getProperty("pg.schema", "norvatro_test");

	private static boolean configured;

	/** Process-wide state that other tests may replace; configure sets it again. */
	private static DefaultTransactionManager transactionManager;
	private static com.ibatis.dao.client.DaoManager daoManager;

	private TestDatabase() {
	}

	private static String setting(String property, String env, String fallback) {
		String value = System.getProperty(property, System.getenv(env));
		return value == null || value.length() == 0 ? fallback : value;
	}

	public static synchronized void configure() throws Exception {
		if (!configured) {
			createDatabase();
		}
		// process-wide state, set again on each call since other tests may unload or replace it
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Naming.class.getName());
		if (transactionManager == null || TransactionManager.getTransactionManager() != transactionManager) {
			// as BaseServer.initialize does with the J2EE registration handler
			transactionManager = new DefaultTransactionManager(new J2eeRegistrationHandler());
			TransactionManager.setTransactionManager(transactionManager);
		}
		JdbcConnector.unload();
		JdbcConnector.configure();
		ServiceLocator.getInstance().loadService(DaoRefreshHelper.class, new DaoRefreshHelperImpl());
		if (daoManager == null) {
			new DaoConfigurator(DaoManagerBuilder.buildDaoManager(
					Resources.getResourceAsReader("com/norvatro/services/dao/dao.xml"),
					Resources.getResourceAsProperties("com/norvatro/services/dao/impl/sqlmap/dialects/postgresql.properties")));
			daoManager = DaoConfigurator.getManager();
		}
		DaoConfigurator.setManager(daoManager);
	}

	private static void createDatabase() throws Exception {
		String host = setting("pg.host", "PGHOST", "localhost");
		String port = setting("pg.port", "PGPORT", "5432");
		String server = "jdbc:postgresql://" + host + ":" + port + "/";
		String user = setting("pg.user", "PGUSER", "workspace");
		String password = setting("pg.password", "PGPASSWORD", "workspace");
		String database = setting("pg.database", "PGDATABASE", user);
		String url = server + database + "?currentSchema=" + SCHEMA_NAME;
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

		// The container's resources as jetty-env.xml binds them: the transaction manager "wis" with its
		// UserTransaction at java:comp, the XA data source at java:comp/env/jdbc/default and the plain
		// one of the scheduler at java:comp/env/jdbc/scheduler.
		SimpleUserTransaction userTransaction = new SimpleUserTransaction(tmProperties());
		userTransaction.init();
		Naming.bindings.put("java:comp/UserTransaction", userTransaction);
		SimplePostgreSqlXADataSource dataSource = new SimplePostgreSqlXADataSource("wis", "serverName=" + host + ";portNumber=" + port
				+ ";databaseName=" + database + ";currentSchema=" + SCHEMA_NAME, user, password);
		Naming.bindings.put("java:comp/env/jdbc", Naming.context(java.util.Collections.<String, Object>singletonMap("default", dataSource)));
		Naming.bindings.put("java:comp/env/jdbc/default", dataSource);
		org.apache.commons.dbcp.BasicDataSource scheduler = new org.apache.commons.dbcp.BasicDataSource();
		scheduler.setDriverClassName("org.postgresql.Driver");
		scheduler.setUrl(url);
		scheduler.setUsername(user);
		scheduler.setPassword(password);
		Naming.bindings.put("java:comp/env/jdbc/scheduler", scheduler);
		configured = true;
	}

	/** The mail Sessions by name in the context bound at java:comp/env/mail, which MailConnector looks up once. */
	private static final Map<String, Object> mailSessions = new java.util.HashMap<String, Object>();

	/**
	 * An SMTP server on a free port of this machine, started (the caller stops it), and the mail
	 * Session as jetty-env.xml binds it at java:comp/env/mail/Session, pointed at that server.
	 */
	public static GreenMail mailServer() throws Exception {
		ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = probe.getLocalPort();
		probe.close();
		GreenMail smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		java.util.Properties properties = new java.util.Properties();
		properties.setProperty("mail.transport.protocol", "smtp");
		properties.setProperty("mail.smtp.host", "127.0.0.1");
		properties.setProperty("mail.smtp.port", String.valueOf(port));
		mailSessions.put("Session", javax.mail.Session.getInstance(properties));
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Naming.class.getName());
		Naming.bindings.put("java:comp/env/mail", Naming.context(mailSessions));
		return smtp;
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

	/** JNDI with fixed bindings: the JDBC context the JdbcConnector looks its data sources up in, and others a test binds. */
	public static class Naming implements InitialContextFactory {
		public static final Map<String, Object> bindings = new java.util.HashMap<String, Object>();

		public Context getInitialContext(Hashtable<?, ?> environment) {
			return context(bindings);
		}

		public static Context context(final Map<String, Object> names) {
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

	private static java.util.Properties tmProperties() {
		java.util.Properties properties = new java.util.Properties();
		properties.setProperty("TMGR.id", "wis");
		return properties;
	}
}
