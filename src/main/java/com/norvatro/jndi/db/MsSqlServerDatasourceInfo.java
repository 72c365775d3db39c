package com.norvatro.jndi.db;

/**
 * Connection settings for SQL Server, reached through the jTDS driver.
 */
public class MsSqlServerDatasourceInfo extends AbstractDatasourceInfo {
	
	/** The default port */
	public static final int DEFAULT_PORT = 1433;
	
	/** The default number of open idle connections to keep in the pool */
	public static final int DEFAULT_MAX_IDLE = 50;

	/** The SQL that is run at initialization of connection phase */
	private static final String INITIAL_SQL = "SET LOCK_TIMEOUT 300000";

	/** The SQL that is used to validate connection phase */
	private static final String VALIDATION_SQL = "SELECT 1";

	public MsSqlServerDatasourceInfo(String name, String server, String databaseName, String userName, String password) {
		// Only the name is checked. Server, database and credentials may be null, and then appear
		// as "null" in the URL.
		if (name == null || name.length() == 0) {
			throw new IllegalArgumentException("Argument name cannot be null or empty");
		}
		this.name = name;
		this.server = server;
		this.databaseName = databaseName;
		this.userName = userName;
		this.password = password;
		
		// Defaults go through the setters after the fields are set.
		setPort(DEFAULT_PORT);
		setMaxIdleConnections(DEFAULT_MAX_IDLE);
	}
	
	public String getDriver() {
		return "net.sourceforge.jtds.jdbc.Driver";
	}
	
	public String constructURL() {
		StringBuffer url = new StringBuffer("jdbc:jtds:sqlserver://");
		
		url.append(server);
		url.append(":").append(port);
		url.append("/").append(databaseName);
		if (instanceName != null) {
			url.append(";instance=").append(instanceName);
		}
		url.append(";prepareSQL=3"); // jTDS prepared statement handling mode
		url.append(";useLOBs=false"); // map LOB types to String and byte[]
		url.append(";appName=").append(getApplicationIdentifier());
		
		return url.toString();
	}

	public String getInitialSql() {
		return INITIAL_SQL;
	}

	public String getValidationSql() {
		return VALIDATION_SQL;
	}

	@Override
	public boolean equals(Object other) {
		if (other == null || !(other instanceof MsSqlServerDatasourceInfo)) {
			return false;
		}
		
		// shortcut
		if (other == this) {
			return true;
		}
		
		MsSqlServerDatasourceInfo otherInfo = (MsSqlServerDatasourceInfo) other;
		
		// Two infos are equal only when every setting matches, password and maxIdle included.
		return equals(name, otherInfo.name)
				&& equals(server, otherInfo.server)
				&& port == otherInfo.port
				&& equals(databaseName, otherInfo.databaseName)
				&& equals(instanceName, otherInfo.instanceName)
				&& equals(userName, otherInfo.userName)
				&& equals(password, otherInfo.password)
				&& maxIdle == otherInfo.maxIdle;
	}
	
	private boolean equals(Object object1, Object object2) {
		// Null-safe: two nulls compare equal.
		return object1 == object2 || (object1 != null && object1.equals(object2));
	}
}
