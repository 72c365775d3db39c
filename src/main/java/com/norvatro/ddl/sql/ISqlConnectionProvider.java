package com.norvatro.ddl.sql;

import java.sql.Connection;

/**
 * Interface to provide database connections through API's by third parties. 
 *
 */
public interface ISqlConnectionProvider {
	/**
	 * @return return a connection to the database. This method should fulfill
	 * any specific demands needed by third parties such as mysql proxy 
	 * or transparent ssh tunnels.
	 */
	Connection getConnection();
}
