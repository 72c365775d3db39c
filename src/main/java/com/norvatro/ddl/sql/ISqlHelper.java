package com.norvatro.ddl.sql;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Map;

/**
 * Top level interface to perform database operations.
 *
 */
public interface ISqlHelper {
	/**
	 * @return the identifier as reported by {@link DatabaseMetaData#getDatabaseProductName()}
	 */
	String getIdentifier();
	
	/**
	 * Returns if the given metadata is supported by this helper.
	 * 
	 * @param metaData the metadata to check.
	 * @return true if this helper supports the given metadata.
	 */
	boolean isSupported(DatabaseMetaData metaData);
	
	/**
	 * Maps generic data-types to database specific column data types.
	 * 
	 * @return map of data types for this database.
	 */
	Map<DataType, String> getDataTypeMappings();
	
	/**
	 * Sets the SqlConnectionProvider for this instance.
	 * 
	 * @param provider the connection provider to use.
	 */
	void setSqlConnectionProvider(ISqlConnectionProvider provider);
	
	/**
	 * Renames a column.
	 * @param tableName name of the table containing the column.
	 * @param originalName original name of the column.
	 * @param targetName new name of the column
	 * @throws SQLException if an error occurs.
	 */
	void renameColumn(String tableName, String originalName, String targetName) throws SQLException;
	
	/**
	 * Drops a column.
	 * 
	 * @param tableName the name of the table where the column currently resides 
	 * @param columnName name of the column
	 * @param checked if true check first if column exists.
	 * @throws SQLException if an error occurs.
	 */
	void dropColumn(String tableName, String columnName, boolean checked)
			throws SQLException;
	
	/**
	 * Increases the length of a varchar column.
	 * 
	 * @param tableName name of the table where the column currently resides 
	 * @param columnName name of the column
	 * @param newLength new length of the column
	 * @throws SQLException if an error occurs.
	 */
	void increaseVarcharColumnLength(String tableName, String columnName, int newLength) throws SQLException;
	
	/**
	 * Drops a table.
	 * 
	 * @param tableName name of the table
	 * @param checked if true, check first if table exists.
	 * @throws SQLException if an error occurs.
	 */
	void dropTable(String tableName, boolean checked) throws SQLException;

	/**
	 * Renames a table.
	 * 
	 * @param originalName original name.
	 * @param targetName target name.
	 * @throws SQLException if an error occurs.
	 */
	void renameTable(String originalName, String targetName) throws SQLException;

	/**
	 * Returns if a table exists.
	 * 
	 * @param tableName name of the table.
	 * @return true if the table exists.
	 * @throws SQLException if an error occurs.
	 */
	boolean tableExists(String tableName) throws SQLException;

	/**
	 * Returns if a column exists
	 * 
	 * @param tableName name of the table containing the column.
	 * @param columnName name of the column.
	 * @return true if the column exists.
	 * @throws SQLException if an error occurs.
	 */
	boolean columnExists(String tableName, String columnName)
			throws SQLException;
	
	/**
	 * Adds a new table.
	 *  
	 * @param tableName name of the table to add.
	 * @param columns the columns used to initialise the table with.
	 * @throws SQLException if an error occurs.
	 */
	void addTable(String tableName, Column... columns) throws SQLException;

	/**
	 * Adds a new column to a table.
	 * 
	 * @param tableName name of the table to add an column to.
	 * @param columnName name of the new column.
	 * @param dataType data type of the column.
	 * @param nullable if the column may have null values.
	 * @throws SQLException if an error occurs.
	 */
	@Deprecated
	void addColumn(String tableName, String columnName, DataType dataType,
			boolean nullable) throws SQLException;
	
	/**
	 * Adds a new column to a table.
	 * 
	 * @param tableName name of the table to add a column to.
	 * @param column the column to add to a table.
	 */
	void addColumn(String tableName, Column column) throws SQLException;
	
	/**
	 * Make the given columns primary keys.
	 * 
	 * @param tableName name of the table to add the primary keys to
	 * @param primaryColumns the columns that need to be a primary key.
	 * @throws SQLException if an error occurs.
	 */
	void addPrimaryConstraint(String tableName, Column... primaryColumns)
			throws SQLException;

	/**
	 * Returns a database-specific name for the given {@link DataType}.
	 * 
	 * @param datatype the datatype to get the database-specific name for.
	 * @return a database specific name for the given type.
	 */
	String getDialectDataType(DataType datatype);
	
	/**
	 * Returns whether an index on a table exists.
	 * 
	 * @param tableName the name of the table to check
	 * @param indexName the name of the index to check.
	 * @return true if the index exists, false otherwise
	 * @throws SQLException if an error occurs.
	 */
	boolean indexExists(String tableName, String indexName) throws SQLException;

	/**
	 * Drops a certain index on a table.
	 * 
	 * @param tableName the name of the table.
	 * @param indexName the name of the index to drop.
	 * @throws SQLException if an error occurs.
	 */
	void dropIndex(String tableName, String indexName) throws SQLException;

	/**
	 * Enables or disables foreign key checks for a range of tables.
	 * 
	 * @param enabled is true enables foreign key checks, otherwise disables it.
	 * @param tables an array of table to set the foreign key checks for.
	 * @throws SQLException if an error occurs.
	 */
	void setForeignKeysEnabled(boolean enabled, String[] tables)
			throws SQLException;

	/**
	 * Drops all foreign keys.
	 * 
	 * @throws SQLException if an error occurs.
	 */
	void dropForeignKeys() throws SQLException;
	
	/**
	 * Runs an update like query with no return values.
	 * 
	 * @param query the query to execute.
	 * @throws SQLException if an error occurs.
	 */
	void runUpdate(String query) throws SQLException;

	/**
	 * Removes a not-null constraint on a column.
	 * 
	 * @param table the name of the table containing the column.
	 * @param column the name of the column to remove the contraint from.
	 * @param columnType the datatype of the column.
	 * @throws SQLException if an error occurs.
	 */
	void removeNotNullConstraint(String table, String column, String columnType)
			throws SQLException;
	
	/**
	 * @return the string concat operator. In standards SQL it's ||, but
	 * 	concat() should be used in mysql. In MS SQL it is +, in PostGreSQL ||.
	 */
	String getStringConcatOperator();

}
