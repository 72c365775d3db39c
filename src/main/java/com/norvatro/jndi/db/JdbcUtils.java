package com.norvatro.jndi.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.log4j.Category;

/**
 * Miscellaneous utility functions for working with the Jdbc-API.
 * 
 */
public class JdbcUtils {

	private static final Category logger = Category.getInstance(JdbcUtils.class);

	/**
	 * Dispose the specified resultset.
	 * 
	 * Calling <code>JdbcUtils.dispose(rs)</code> has the same effect as
	 *  
	 *  <pre>
	 *  if (rs != null) {
	 *      try {
	 *          rs.close();
	 *      } catch (Exception e) {
	 *          // log e
	 *      }
	 *  }
	 *  </pre>
	 *  
	 * @param rs
	 * @see #dispose(Statement, ResultSet)
	 * @see #dispose(Statement, ResultSet, Connection)
	 */
	public static void dispose(ResultSet rs) {
		// Any exception from close is logged and swallowed, so this can be used in finally blocks.
		if (rs != null) try {
			rs.close();
		} catch (Exception e) {
			logger.error("Failed to dispose resultset", e);
		}
	}
	
	/**
	 * Dispose the specified statement.
	 * 
	 * Calling <code>JdbcUtils.dispose(st)</code> has the same effect as
	 *  
	 *  <pre>
	 *  if (st != null) {
	 *      try {
	 *          st.close();
	 *      } catch (Exception e) {
	 *          // log e
	 *      }
	 *  }
	 *  </pre>
	 *  
	 * @param st
	 * @see #dispose(ResultSet)
	 * @see #dispose(Statement, ResultSet)
	 */
	public static void dispose(Statement st) {
		if (st != null) try {
			st.close();
		} catch (Exception e) {
			logger.error("Failed to dispose statement", e);
		}
	}
	
	/**
	 * Dispose the specified connection.
	 * 
	 * For a connection that is not guarded, calling <code>JdbcUtils.dispose(conn)</code> has the same effect as
	 *  
	 *  <pre>
	 *  if (conn != null) {
	 *      try {
	 *          conn.close();
	 *      } catch (Exception e) {
	 *          // log e
	 *      }
	 *  }
	 *  </pre>
	 *  
	 * A guarded connection is released using {@link JdbcConnector#releaseConnection(Connection)}.
	 *  
	 * @param conn
	 * @see #dispose(ResultSet)
	 * @see #dispose(Statement, ResultSet)
	 */
	public static void dispose(Connection conn) {
		if (conn != null) try {
			// Guarded connections are released rather than closed. A nested acquire loses only one
			// level, and the physical connection closes when nesting reaches zero.
			if (conn instanceof JdbcConnector.Guard.GuardMarker) {
				JdbcConnector.releaseConnection(conn);
			} else {
				conn.close();
			}
		} catch (Exception e) {
			// Also catches ThreadNotOwnerException and IllegalStateException from
			// releaseConnection, which are logged rather than thrown.
			logger.error("Failed to dispose connection", e);
		}
	}
	
	/**
	 * Dispose the specified statement and the specified resultset.
	 * 
	 * Calling <code>JdbcUtils.dispose(st, rs)</code> has the same effect as
	 * 
	 *  <pre>
	 *  dispose(st);
	 *  dispose(rs);
	 *  </pre>
	 *  
	 *  @param st the statement to dispose, safe to pass null
	 *  @param rs the resultset to dispose, safe to pass null
	 *  
	 *  @see #dispose(Statement)
	 *  @see #dispose(ResultSet)
	 */
	public static void dispose(Statement st, ResultSet rs) {
		// The statement is closed first. Under JDBC, closing a statement also closes its current
		// resultset, so the second close may find it already closed.
		dispose(st);
		dispose(rs);
	}
	
	/**
	 * Dispose the specified statement and the specified connection.
	 * 
	 * Calling <code>JdbcUtils.dispose(st, conn)</code> has the same effect as
	 * 
	 *  <pre>
	 *  dispose(st);
	 *  dispose(conn);
	 *  </pre>
	 *  
	 *  @param st the statement to dispose, safe to pass null
	 *  @param conn the connection to dispose, safe to pass null
	 *  
	 *  @see #dispose(Statement)
	 *  @see #dispose(Connection)
	 */
	public static void dispose(Statement st, Connection conn) {
		dispose(st);
		dispose(conn);
	}
	
	/**
	 * Dispose the specified statement, the specified resultset and the specified connection.
	 * 
	 * Calling <code>JdbcUtils.dispose(st, rs, conn)</code> has the same effect as
	 * 
	 *  <pre>
	 *  dispose(st);
	 *  dispose(rs);
	 *  dispose(conn);
	 *  </pre>
	 *  
	 *  @param st the statement to dispose, safe to pass null
	 *  @param rs the resultset to dispose, safe to pass null
	 *  @param conn the connection to dispose, safe to pass null
	 *  
	 *  @see #dispose(Statement)
	 *  @see #dispose(Connection)
	 */
	public static void dispose(Statement st, ResultSet rs, Connection conn) {
		// The connection is handled last so the statement and resultset are closed while it is
		// still open.
		dispose(st);
		dispose(rs);
		dispose(conn);
	}

}
