/*
 * Provides the shared base for dialect helpers: connection access through a provider, version
 * gating, statement execution, and compound operations assembled from dialect-specific pieces.
 * Subclasses supply the identifier, name quoting, the column fragment and the raw drop statements.
 * This class combines them into CREATE TABLE and ALTER TABLE ADD statements and adds a primary key
 * constraint afterwards when columns are marked primary. It closes the statements it creates but
 * never the connection.
 */
package com.norvatro.ddl.sql;

import com.norvatro.util.StringListBuilder;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class AbstractSqlHelper implements ISqlHelper {
	private static final Logger logger = Logger.getLogger(AbstractSqlHelper.class);
	/**
	 * The provider stays null until it is set, and getConnection dereferences it, so a database
	 * call made before then throws NullPointerException.
	 */
	private ISqlConnectionProvider provider;
	
	/* (non-Javadoc)
	 * @see com.norvatro.ddl.sql.ISqlHelper#setSqlConnectionProvider(com.norvatro.ddl.sql.ISqlConnectionProvider)
	 */
	@Override
	public void setSqlConnectionProvider(ISqlConnectionProvider provider) {
		this.provider = provider;
	}
	
	public Connection getConnection() {
		// The connection is fetched from the provider on every call, and this class never closes
		// it.
		return provider.getConnection();
	}
	
	public ISqlConnectionProvider getSqlConnectionProvider() {
		return provider;
	}

	@Override
	public boolean isSupported(DatabaseMetaData metaData) {
		try {
			int major = metaData.getDatabaseMajorVersion();
			int minor = metaData.getDatabaseMinorVersion();
			final String version = metaData.getDatabaseProductVersion();
			// Both version numbers are read first, but thanks to && isVersionSupported runs only
			// when the product name equals the identifier exactly.
			return metaData.getDatabaseProductName().equals(getIdentifier()) && isVersionSupported(version,major,minor);
		} catch(SQLException e) {
			// The interface method declares no checked exception, so a metadata failure is wrapped
			// in an unchecked one.
			throw new RuntimeException("Error while determing database support", e);
		}
	}
	
	protected abstract boolean isVersionSupported(final String version, final int major, final int minor);

	/* (non-Javadoc)
	 * @see com.norvatro.ddl.sql.ISqlHelper#runUpdate(java.lang.String)
	 */
	@Override
	public void runUpdate(String query) throws SQLException {
		Connection conn = getConnection();
		// Each call uses a fresh statement, closed in finally even when the update fails.
		Statement stmt = conn.createStatement();
		
		try {
			stmt.executeUpdate(query);
		} finally {
			stmt.close();
		}
	}
	
	
	public String[] getNonTouchFKTableNamePrefixes() {
		// Tables whose names start with one of these prefixes keep their foreign keys in
		// dropForeignKeys; the empty default protects none.
		return new String[0];
	}
	
	public void addColumn(String tableName, String columnName, DataType dataType, boolean nullable) throws SQLException {
		// Wraps the arguments in a Column with the given nullability and delegates to the Column
		// overload.
		Column column = new Column(columnName,dataType);
		column.setNullable(nullable);
		addColumn(tableName,column);
	}
	
	public void addColumn(String tableName, Column column) throws SQLException {
	    StringListBuilder slb = new StringListBuilder(" ");
		
	    // For PostgreSQL this gives ALTER TABLE "users" ADD followed by the dialect's column
	    // fragment.
	    slb.append("ALTER TABLE")
	       .append(getSafeTableName(tableName))
	       .append("ADD")
	       .append(getColumnAdditionSql(column));
	    
		runUpdate(slb.toString());
		
		// The primary key is added by a separate statement, so if that statement fails, the new
		// column stays in place.
		if (column.isPrimary()) {
			addPrimaryConstraint(tableName, column);
		}
	}
	
	public void dropColumn(String tableName, String columnName, boolean checked) throws SQLException {
        // With checked false the drop runs unconditionally; with checked true a missing column is
        // silently skipped.
        if ((!checked) || (columnExists(tableName, columnName))) {
        	executeDropColumn(tableName, columnName);
        }
	}
	
	protected abstract void executeDropColumn(String tableName, String columnName) throws SQLException;
	
	public void addTable(String tableName, Column... columns) throws SQLException {
		runUpdate(getAddTableSql(tableName,columns));
		
		// All primary columns go into one constraint, so several of them form a single composite
		// key.
		Column[] primaryColumns = getPrimaryColumns(columns);
		
		if (primaryColumns.length > 0) {
			addPrimaryConstraint(tableName,primaryColumns);
		}
	}
	
	protected String getAddTableSql(String tableName, Column...columns) {
	    StringBuilder sb = new StringBuilder();
	    sb.append("CREATE TABLE " + getSafeTableName(tableName) + " (");
	    StringListBuilder slb = new StringListBuilder();
	    
	    for (Column column : columns) {
	        // Each column contributes its dialect fragment, joined by the builder's default
	        // separator.
	        slb.append(getColumnAdditionSql(column));
	    }

	    sb.append(slb.toString());
	    sb.append(")");
	    
	    return sb.toString();
	}
	
	protected abstract String getSafeTableName(String tableName);
	
	protected abstract String getSafeColumnName(String columnName);
	
	protected Column[] getPrimaryColumns(Column... columns) {
		List<Column> result = new ArrayList<Column>();
		
		for (Column column : columns) {
			if (column.isPrimary()) {
				result.add(column);
			}
		}
		
		// Keeps the input order, which sets the column order of a composite key.
		return result.toArray(new Column[result.size()]);
	}
	/**
	 * Creates a valid sql fragment that can be used to add a column. This method is used by 
	 * {@link AbstractSqlHelper#addTable(String, Column...)} and 
	 * {@link ISqlHelper#addColumn(String, Column)}.
	 * 
	 * @param column the column to generate sql for.
	 * @return sql needed to add a column.
	 */
	protected abstract String getColumnAdditionSql(Column column);
	
	/* (non-Javadoc)
	 * @see com.norvatro.ddl.sql.ISqlHelper#dropTable(java.lang.String, boolean)
	 */
	@Override
	public void dropTable(final String tableName, final boolean checked) throws SQLException {
		if (!checked || tableExists(tableName)) {
			executeDropTable(tableName);
		}
	}
	
	protected abstract void executeDropTable(final String tableName) throws SQLException;
	
	protected String getPrimaryKeyName(String tableName) {
		// For example, table users gives pk_users, one fixed name per table.
		return "pk_" + tableName;
	}
	
	public void addPrimaryConstraint(String tableName, Column... primaryColumns) throws SQLException {
		// Both checks run before any SQL, so invalid input never reaches the database.
		if (primaryColumns == null || primaryColumns.length == 0) {
			throw new IllegalArgumentException("Argument primaryColumns may not be null or empty");
		}
		
        String constraintName = getPrimaryKeyName(tableName);
        StringListBuilder slb = new StringListBuilder();
        
        for (Column column : primaryColumns) {
        	if (!column.isPrimary()) {
        		throw new IllegalArgumentException("Argument primaryColumns may not contain non-primary columns");
        	}
        	
        	slb.append(getSafeColumnName(column.getName()));
        }
        
        // The constraint name stays unquoted while the table name goes through getSafeTableName.
        runUpdate("ALTER TABLE " + getSafeTableName(tableName) + " ADD CONSTRAINT " + constraintName + " PRIMARY KEY (" + slb.toString() + ")");
      }
	
	/**
	 * Disposes a statement and logs an error if that occurs.
	 * 
	 * @param stmt the statement to dispose of.
	 */
	protected void disposeStatement(Statement stmt) {
		// Accepts null, and logs a close failure instead of throwing, so it cannot hide an
		// exception raised in a try body.
		if (stmt != null) {
			try {
				stmt.close();
			} catch (Exception e) {
				logger.error("Failed to dispose resultset", e);
			}
		}
	}
}
