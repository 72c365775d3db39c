/*
 * Returns the single connection passed at construction on every call, without opening or closing
 * it.
 */
package com.norvatro.ddl.sql;

import java.sql.Connection;

public class SimpleSqlConnectionProvider implements ISqlConnectionProvider {
	private Connection connection;

	public SimpleSqlConnectionProvider(Connection connection) {
		this.connection = connection;
	}
	
	@Override
	public Connection getConnection() {
		return connection;
	}

}
