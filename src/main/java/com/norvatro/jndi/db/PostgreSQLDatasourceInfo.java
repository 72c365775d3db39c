package com.norvatro.jndi.db;

/**
 * The datasource information for a PostgreSQL database.
 */
public class PostgreSQLDatasourceInfo extends AbstractDatasourceInfo {

	/** The default port */
	public static final int DEFAULT_PORT = 5432;
	
	/** The default number of open idle connections to keep in the pool */
	public static final int DEFAULT_MAX_IDLE = 50;

	/** The SQL that is run at initialization of connection phase */
	private static final String INITIAL_SQL = "SET LOCK_TIMEOUT 300000";

	/** The SQL that is used to validate connection phase */
	private static final String VALIDATION_SQL = "SELECT 1";

	public PostgreSQLDatasourceInfo(String name, String server, String databaseName, String userName, String password) {
		// Only the name is checked; the other arguments may be null.
		if (name == null || name.length() == 0) {
			throw new IllegalArgumentException("Argument name cannot be null or empty");
		}
		this.name = name;
		this.server = server;
		this.databaseName = databaseName;
		this.userName = userName;
		this.password = password;
		
		setPort(DEFAULT_PORT);
		setMaxIdleConnections(DEFAULT_MAX_IDLE);
	}
	
	public String constructURL() {
		StringBuffer url = new StringBuffer("jdbc:postgresql://");
		url.append(server);
		url.append(":").append(port);
		url.append("/").append(databaseName);
		return url.toString();
	}
	
	public String getDriver() {
		return "org.postgresql.Driver";
	}
	
	@Override
	public boolean equals(Object other) {
		if (other == null || !(other instanceof PostgreSQLDatasourceInfo)) {
			return false;
		}
		
		// shortcut
		if (other == this) {
			return true;
		}
		
		PostgreSQLDatasourceInfo otherInfo = (PostgreSQLDatasourceInfo) other;
		
		// Same field-by-field rule as the SQL Server info, so instanceName affects equality even
		// though the URL ignores it.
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

	public String getInitialSql() {
		return INITIAL_SQL;
	}

	public String getValidationSql() {
		return VALIDATION_SQL;
	}
	
}
