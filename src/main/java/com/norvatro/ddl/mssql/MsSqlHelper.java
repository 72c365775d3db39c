package com.norvatro.ddl.mssql;

import com.norvatro.ddl.sql.AbstractSqlHelper;
import com.norvatro.ddl.sql.Column;
import com.norvatro.ddl.sql.DataType;
import com.norvatro.ddl.sql.ISqlConnectionProvider;
import com.norvatro.util.StringListBuilder;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.EnumMap;
import java.util.Map;

public class MsSqlHelper extends AbstractSqlHelper {
		
	public static final String IDENTIFIER = "Microsoft SQL Server";

	private static final Map<DataType, String> dataTypes = 
		new EnumMap<DataType, String>(DataType.class);
	
	static{
		dataTypes.put(DataType.TEXT, "ntext");
		// VARCHAR maps to nvarchar, which increaseVarcharColumnLength also relies on.
		dataTypes.put(DataType.VARCHAR, "nvarchar");
		dataTypes.put(DataType.INT, "int");
		dataTypes.put(DataType.BOOLEAN, "bit");
		dataTypes.put(DataType.LONG, "bigint");
		dataTypes.put(DataType.DATETIME, "datetime");
		dataTypes.put(DataType.FLOAT, "real");
		dataTypes.put(DataType.BYTEARRAY, "image");
	}
	
	public MsSqlHelper(){
	}
	
	public MsSqlHelper(ISqlConnectionProvider sqlConnectionProvider) {
		setSqlConnectionProvider(sqlConnectionProvider);
	}

	@Override
	protected boolean isVersionSupported(String version, int major, int minor) {
		// assume that all versions of sql server will work
		return true;
	}

	@Override
	public Map<DataType, String> getDataTypeMappings() {
		return dataTypes;
	}

	/**
	 * Renames a column on an existing table
	 * 
	 * @param tableName
	 *            - The name of the table containing the column being renamed.
	 * @param originalName
	 *            - The original column name.
	 * @param targetName
	 *            - The name to use for the renamed column.
	 * @exception SQLException 
	 *            - Thrown if anything goes wrong when applying the changes
	 */
	@Override
	public void renameColumn(String tableName, String originalName,
			String targetName) throws SQLException {
		// With 'COLUMN', sp_rename takes "table.column" as the object to rename.
		runUpdate("EXECUTE sp_rename N'" + tableName + "." + originalName
				+ "', N'" + targetName + "', 'COLUMN'");

	}

	/**
	 * Renames a table.
	 * 
	 * @param originalName
	 *            - The original table name.
	 * @param targetName
	 *            - The name to use for the renamed table.
	 * @exception SQLException 
	 *            - Thrown if anything goes wrong when applying the changes
	 */
	@Override
	public void renameTable(String originalName, String targetName)
			throws SQLException {
		runUpdate("EXECUTE sp_rename N'" + originalName + "', N'" + targetName
				+ "', 'OBJECT'");
	}

	/**
	 * Provides a means to drop a column on the target database
	 * 
	 * @param tableName
	 *            - the table the column lives within.
	 * @param columnName
	 *            - the name of the column to drop.
	 * @exception SQLException 
	 *            - Thrown if anything goes wrong when applying the changes
	 */
	@Override
	public void executeDropColumn(String tableName, String columnName)
			throws SQLException {
		runUpdate("ALTER TABLE " + tableName + " DROP COLUMN " + columnName);
	}

	/*
	 * Quotes the table name with brackets under the dbo schema.
	 * 
	 * @param tableName - the name of the table to quote.
	 */
	@Override
	protected String getSafeTableName(String tableName) {
		// Every table is addressed under the dbo schema.
		return "[dbo].[" + tableName + "]";
	}

	/*
	 * Quotes the column name with brackets.
	 * 
	 * @param columnName - the name of the column to quote.
	 */
	@Override
	protected String getSafeColumnName(String columnName) {
		return "[" + columnName + "]";
	}

	@Override
	protected String getAddTableSql(String tableName, Column... columns) {
		// Places the new table on the PRIMARY filegroup.
		return super.getAddTableSql(tableName, columns) + " ON [PRIMARY]";
	}

	/*
	 * Get full SQL for a column definition. e.g. "[name] nvarchar (255) NULL DEFAULT ('my
	 * name')"
	 * 
	 * @param column - the column to be added
	 */
	@Override
	protected String getColumnAdditionSql(Column column) {
		StringListBuilder slb = new StringListBuilder(" ");

		// Calculate null setting
		String nullSetting = column.isNullable() ? " NULL " : " NOT NULL ";

		// Calculate precision
		String precisionSetting = column.getPrecision() == -1 ? null : "("
				+ Integer.toString(column.getPrecision()) + ")";

		// Calculate ident setting
		String autoIncrSetting = column.isAutoincrement() ? "IDENTITY (1, 1)"
				: null;

		// Calculate default value
		String defaultSetting = column.getDefault() != null ? "DEFAULT "
				+ column.getDefault().toString() : null;

		// Calculate unique setting
		String uniqueSetting = column.isUnique() ? "UNIQUE" : null;

		// The name is bracketed here directly, giving the same result as getSafeColumnName.
		slb.append("[" + column.getName() + "] "
				+ getDialectDataType(column.getDatatype()));
		slb.append(precisionSetting);
		slb.append(nullSetting);
		slb.append(defaultSetting);
		slb.append(autoIncrSetting);
		slb.append(uniqueSetting);

		return slb.toString();
	}

	@Override
	public String getDialectDataType(DataType dataType) {
		return dataTypes.get(dataType);
	}

	@Override
	protected void executeDropTable(String tableName) throws SQLException {
		runUpdate("DROP TABLE " + tableName);
	}

	@Override
	public boolean tableExists(String tableName) throws SQLException {
		// sp_columns returns rows only for an existing table
		Statement statement = getConnection().createStatement();
		try {
			ResultSet rs = statement
					.executeQuery("sp_columns @table_name='" + tableName
							+ "'");
			// Any returned row counts as the table existing.
			return rs.next();
		} finally {
			statement.close();
		}
	}

	@Override
	public boolean columnExists(String tableName, String columnName)
			throws SQLException {
		Statement statement = getConnection().createStatement();
		try {
			ResultSet rs = statement.executeQuery("sp_columns @table_name='"
					+ tableName + "', @column_name='" + columnName + "'");
			if (!rs.next()) {
				return false;
			} else {
				return true;
			}
		} finally {
			statement.close();
		}
	}

	@Override
	public void increaseVarcharColumnLength(String tableName,
			String columnName, int newLength) throws SQLException {
		// Get the metadata of the existing column
		ResultSet rs = getConnection().getMetaData().getColumns(null, null,
				tableName, columnName);
		try {
		// A missing column raises IllegalArgumentException before any ALTER is sent.
		if (!rs.next()) {
			throw new IllegalArgumentException("Column " + tableName + "."
					+ columnName + " does not exist");
		}

		StringListBuilder slb = new StringListBuilder(" ");
		// The length is placed unchecked in the new type. For example, 500 gives "nvarchar (500)".
		slb.append(getDialectDataType(DataType.VARCHAR) + " (" + newLength
				+ ")");
		// column 11 is NULLABLE; keep the existing nullability
		slb.append(rs.getInt(11) == 1 ? "NULL" : "NOT NULL");

		// Invoke
		runUpdate("ALTER TABLE " + getSafeTableName(tableName)
				+ " ALTER COLUMN " + getSafeColumnName(columnName) + " "
				+ slb.toString());
		} finally {
			rs.close();
		}
	}

	@Override
	public boolean indexExists(String tableName, String indexName)
			throws SQLException {
		Statement stmt = getConnection().createStatement();
		ResultSet rs = null;
		try {
			if (!stmt.execute("sp_helpindex @objname='" + tableName + "'"))
				return false;
			rs = stmt.getResultSet();
			while (rs.next()) {
				// Index names are compared without regard to case.
				if (indexName.equalsIgnoreCase(rs.getString("index_name")))
					return true;
			}
			return false;
		} finally {
			disposeStatement(stmt);
		}
	}

	@Override
	public void dropIndex(String tableName, String indexName)
			throws SQLException {
		Statement stmt = getConnection().createStatement();
		try {
			stmt.executeUpdate("DROP INDEX [" + tableName + "].[" + indexName
					+ "]");
		}
		finally {
			disposeStatement(stmt);
		}
	}

	@Override
	public String getIdentifier() {
		return IDENTIFIER;
	}

	@Override
	public void setForeignKeysEnabled(boolean enabled, String[] tables)
			throws SQLException {
		Statement statement = getConnection().createStatement();
		try {
			// Disable all
			if (tables == null) {
				// A null table list applies the change to every table. An empty array sends
				// nothing.
				statement.executeUpdate("sp_msforeachtable 'ALTER TABLE ? "
						+ (enabled ? "CHECK" : "NOCHECK") + " CONSTRAINT ALL'");
			}
			// Disable specific
			else {
				// Only execute if necessary
				if (tables.length > 0) {
					// Build batch
					for (int i = 0; i < tables.length; i++) {
						statement.addBatch("ALTER TABLE [" + tables[i] + "] "
								+ (enabled ? "CHECK" : "NOCHECK")
								+ " CONSTRAINT ALL");
					}

					// Execute
					statement.executeBatch();
				}
			}

		}
		// Handle error
		catch (SQLException e) {
			throw e;
		}
		// Cleanup
		finally {
			statement.close();
		}
	}

	@Override
	public void dropForeignKeys() throws SQLException {
		Statement statement = getConnection().createStatement();
		try {
			// Start query
			StringBuffer query = new StringBuffer();
			query.append("DECLARE @tableName VARCHAR(500) ");
			query.append("DECLARE @constraintName VARCHAR(500) ");
			query.append("DECLARE crsTables CURSOR FOR ");

			// skip foreign keys of tables whose names start with a protected prefix
			query.append("\tSELECT name, OBJECT_NAME(parent_obj) AS tableName from sysobjects ");
			query.append("\tWHERE xtype = 'F' ");

			// Each prefix adds one filter. For example, "abc_" adds LEFT(OBJECT_NAME(parent_obj),
			// 4) != 'abc_'.
			for (String prefix : getNonTouchFKTableNamePrefixes()) {
				query.append(" AND "
						+ "LEFT(OBJECT_NAME(parent_obj), "
								+ prefix.length()
								+ ") != '"
								+ prefix
								+ "' ");
			}

			query.append("OPEN crsTables ");
			// The cursor selects the constraint name first and the table second, so the INTO
			// variables must stay in that order.
			query.append("FETCH NEXT FROM crsTables INTO @constraintName, @tableName ");
			query.append("WHILE @@FETCH_STATUS = 0 ");
			query.append("\tBEGIN ");
			query.append("\t\tEXECUTE('ALTER TABLE ['+@tableName+'] DROP CONSTRAINT ['+@constraintName+']') ");
			query.append("\t\tFETCH NEXT FROM crsTables INTO @constraintName, @tableName ");
			query.append("\tEND ");
			query.append("DEALLOCATE crsTables ");

			// Execute
			statement.executeUpdate(query.toString());
		} finally {
			statement.close();
		}
	}
	
	@Override
	public void removeNotNullConstraint(String table, String column,
			String columnType) throws SQLException {
		// The temporary name is the column name plus a timer value, for example "status123456789".
		String tmpColumn = column + System.nanoTime();

		// Add temp column
		runUpdate("ALTER TABLE [dbo].[" + table + "] ADD [" + tmpColumn + "] "
				+ columnType + " NULL");

		// Copy value from original column to temp column
		runUpdate("UPDATE [" + table + "] SET [" + tmpColumn + "] = [" + column
				+ "]");

		// Remove original column
		runUpdate("ALTER TABLE [dbo].[" + table + "] DROP COLUMN [" + column
				+ "]");

		// Re-add original column as nullable
		runUpdate("ALTER TABLE [dbo].[" + table + "] ADD [" + column + "] "
				+ columnType + " NULL;");

		// Copy values from tmpColumn to original column
		runUpdate("UPDATE [" + table + "] SET [" + column + "] = ["
				+ tmpColumn + "];");

		// Drop temp column
		runUpdate("ALTER TABLE [dbo].[" + table + "] DROP COLUMN ["
				+ tmpColumn + "];");
	}

	@Override
	public String getStringConcatOperator() {
		return "+";
	}
}
