/*
 * Translates the generic schema operations of the abstract helper into PostgreSQL statements. Most
 * changes are built as SQL text and handed to runUpdate, while the existence checks query the
 * pg_class, pg_attribute and pg_index catalogs through prepared statements. The column fragment
 * from getColumnAdditionSql feeds the base class's addColumn and addTable, and getSafeTableName
 * decides how those statements quote table names. Every database call goes through the provider's
 * connection, so a provider must be set, by the constructor or setSqlConnectionProvider, before
 * any such call.
 */
package com.norvatro.ddl.postgres;

import com.norvatro.ddl.sql.AbstractSqlHelper;
import com.norvatro.ddl.sql.Column;
import com.norvatro.ddl.sql.DataType;
import com.norvatro.ddl.sql.ISqlConnectionProvider;
import com.norvatro.util.StringListBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.EnumMap;
import java.util.Map;

public class PostgreSqlHelper extends AbstractSqlHelper {
	/**
	 * isSupported compares this value with the driver's reported product name using exact equals,
	 * so it must match that name character for character.
	 */
	public static final String IDENTIFIER = "PostgreSQL";
	
	/**
	 * A lookup for database specific data types that relate to the generic
	 * data types represented in instances of the {@link DataType} enum.
	 */
    private static final Map<DataType, String> dataTypes = new EnumMap<DataType, String>(DataType.class);

    static {
        // All eight DataType constants are mapped, so getDialectDataType finds an entry for each
        // of them; a new constant needs an entry here or the lookup returns null.
        dataTypes.put(DataType.TEXT, "text");
        dataTypes.put(DataType.VARCHAR, "varchar");
        dataTypes.put(DataType.INT, "int4");
        dataTypes.put(DataType.BOOLEAN, "boolean");
        dataTypes.put(DataType.LONG, "int8");
        dataTypes.put(DataType.DATETIME, "timestamp");
        dataTypes.put(DataType.FLOAT, "float4");
        dataTypes.put(DataType.BYTEARRAY, "bytea");
    }
    
    /**
     * Sets the connection source right away, for callers that build the helper directly.
     */
    public PostgreSqlHelper(ISqlConnectionProvider provider) {
    	setSqlConnectionProvider(provider);
    }
    
    /**
     * The factory builds helpers through this no-argument constructor and assigns the provider
     * afterwards.
     */
    public PostgreSqlHelper() {
    }
    
	@Override
	public String getIdentifier() {
		return IDENTIFIER; 
	}

	@Override
	protected boolean isVersionSupported(final String version, int major, int minor) {
		// Accepts 8.1 and later. For example, 7.4 fails here and 8.0 fails on the next check,
		// while 8.1 and 9.0 both reach true.
		if (major < 8) {
			return false;
		}
		if (major == 8 && minor < 1) {
			return false;
		}
		
		return true;
	}

	/**
	 * @return map of generic data types and their Postgres specific variants.
	 * 
	 * @see com.norvatro.ddl.sql.ISqlHelper#getDataTypeMappings()
	 */
	@Override
	public Map<DataType, String> getDataTypeMappings() {
		// Returns the shared static map itself, so a change made through the result is seen by
		// every instance.
		return dataTypes;
	}
	
	@Override
	public void renameColumn(String tableName, String originalName, String targetName) throws SQLException {
	    // Names are inserted without quotes, so PostgreSQL folds them to lower case, unlike
	    // renameTable, which quotes both names.
	    runUpdate("ALTER TABLE " + tableName + " RENAME COLUMN " + originalName + " TO " + targetName);
	}
	
	@Override
	public void renameTable(String originalName, String targetName) throws SQLException {
		 // Both names are double-quoted, the same form getSafeTableName produces, so they are
		 // matched case-sensitively.
		 runUpdate("ALTER TABLE \"" + originalName + "\" RENAME TO \"" + targetName + "\"");
	}
	
	@Override
	protected void executeDropColumn(String tableName, String columnName) throws SQLException {
	    runUpdate("ALTER TABLE " + tableName + " DROP COLUMN " + columnName);
	}
	
	@Override
    protected String getColumnAdditionSql(final Column column) {
		// A nullable column yields " NULL" with a leading space, a non-nullable one yields "NOT
		// NULL".
		String nullSetting = (column.isNullable() ? "" : "NOT") + " NULL";
	    // A precision of -1 means none. For example, 50 becomes "(50)".
	    String precisionSetting = column.getPrecision() == -1 ? null : "(" + Integer.toString(column.getPrecision()) + ")";
	    // The default's toString is inserted as it stands, so a text default must already carry
	    // its own SQL quotes.
	    String defaultSetting = column.getDefault() == null ? null : "DEFAULT " + column.getDefault().toString();
	    String uniqueSetting = column.isUnique() ? "UNIQUE" : null;
	    String dataType;
	    
	    // Autoincrement replaces the mapped type with serial for INT or bigserial for LONG; any
	    // other type throws before any SQL is built.
	    if (column.isAutoincrement()) { 
		   if (column.getDatatype() == DataType.INT) {
			   dataType = "serial";
		   } else if (column.getDatatype() == DataType.LONG) {
			   dataType = "bigserial";
		   } else {
			   throw new RuntimeException("Invalid datatype for serial.");
		   }
	    } else {
		    dataType = getDialectDataType(column.getDatatype());
	    }
		           
	    // Parts are appended in a fixed order: name, type, precision, default, nullability, then
	    // uniqueness.
	    StringListBuilder slb = new StringListBuilder(" ");
	        
	    slb.append(column.getName());
	    slb.append(dataType);
	    slb.append(precisionSetting);
	    slb.append(defaultSetting);
	    slb.append(nullSetting);
	    slb.append(uniqueSetting);

	    return slb.toString();
   }
	@Override
	protected String getSafeTableName(String tableName) {
		// Wraps the name in double quotes. addColumn, getAddTableSql and addPrimaryConstraint all
		// build their table references through this.
		return "\"" + tableName + "\"";
	}
	
	@Override
	protected String getSafeColumnName(String columnName) {
		// Column names are returned unchanged, without quotes.
		return columnName;
	}
	
	
	/* (non-Javadoc)
	 * @see com.norvatro.ddl.sql.ISqlHelper#getDialectDataType(com.norvatro.ddl.sql.DataType)
	 */
	@Override
    public String getDialectDataType(DataType dataType) {
        return dataTypes.get(dataType);
    }
	
	@Override
    protected void executeDropTable(String tableName) throws SQLException {
	  // The name is not quoted here. dropTable calls this only after its optional tableExists
	  // check.
	  runUpdate("DROP TABLE " + tableName);
    }
	
	@Override
	public boolean tableExists(String tableName) throws SQLException {
  	  // pg_class holds every kind of relation across all schemas, so any relation with exactly
  	  // this name gives a row.
  	  PreparedStatement statement = getConnection().prepareStatement("SELECT relname FROM pg_class WHERE relname = ?;");
	  
	  try {
		  statement.setString(1, tableName);
		  ResultSet rs = statement.executeQuery();
	
		  return rs.next();
	  } finally {
		  statement.close();
	  }
	}
	
	@Override
	public boolean columnExists(String tableName, String columnName) throws SQLException {
	  	  // The subquery finds the table's oid by name, and the outer query then looks for the
	  	  // column name among that relation's attributes.
	  	  PreparedStatement statement = getConnection().prepareStatement("SELECT attname FROM pg_attribute where attname = ?" +
					  " AND attrelid = (SELECT oid FROM pg_class WHERE relname = ?);");
		  
		  try {
			  statement.setString(1, columnName);
			  statement.setString(2, tableName);
			  ResultSet rs = statement.executeQuery();
		
			  if (!rs.next()) {
				  return false;
			  }
			  
			  return true;
		  } finally {
			  statement.close();
		  }
	}
	
	@Override
	public void increaseVarcharColumnLength(String tableName, String columnName, int newLength) throws SQLException {
	    // Replaces the column type outright with VARCHAR of the given length; no check compares it
	    // with the current length.
	    runUpdate("ALTER TABLE " + tableName + " ALTER COLUMN " + columnName + " TYPE VARCHAR(" + newLength + ")");
	}
	
	@Override
	public boolean indexExists(String tableName, String indexName) throws SQLException {
		// Joins the index's pg_class row to its table's row through pg_index; relkind 'i' limits
		// the first row to indexes.
		PreparedStatement stmt = getConnection().prepareStatement("SELECT PGI.relname FROM pg_class PGI, pg_index PI, pg_class PGT WHERE PGI.oid = PI.indexrelid AND PI.indrelid = PGT.oid AND PGI.relkind = 'i' AND PGI.relname = ?" + " AND PGT.relname = ?");
		ResultSet rs = null;
		
		try {
			stmt.setString(1, indexName);
			stmt.setString(2, tableName);
			rs = stmt.executeQuery();
		    
			return rs.next();
		} finally {
			// disposeStatement logs a close failure instead of throwing it, so the result of
			// rs.next() still reaches the caller.
			disposeStatement(stmt);
		}
	}
	
	@Override
	public void dropIndex(String tableName, String indexName) throws SQLException {
		Statement stmt = getConnection().createStatement();
		
		try {
			// PostgreSQL drops an index by its name alone, without a table clause.
			stmt.executeUpdate("DROP INDEX " + indexName);
		} finally {
			disposeStatement(stmt);
		}
	}
	
	@Override
	public void setForeignKeysEnabled(boolean enabled, String[] tables) throws SQLException {
		// Enabling sets reltriggers back to the table's trigger count; disabling sets it to zero.
		// The two forms take two parameters and one parameter respectively.
		String sql = enabled
				? "UPDATE pg_class SET reltriggers = (SELECT COUNT(*)" + 
					"\tFROM pg_trigger WHERE pg_class.oid=tgrelid and relname=?) WHERE relname = ?;"
				: "update pg_class set reltriggers=0 where relname = ?;";
		PreparedStatement statement = getConnection().prepareStatement(sql);
	  
	    try {
	    	// A null or empty array throws; the finally block still closes the prepared statement.
	    	if (tables != null && tables.length > 0) {
				for (int i = 0; i < tables.length; i++) {
					String tableName = tables[i];
					
					statement.setString(1, tableName);
					// Only the enabling form has a second placeholder, so setting it for the
					// disabling form would fail.
					if (enabled) {
						statement.setString(2, tableName);
					}
					// One batch entry per table, all sent together by the executeBatch call below.
					statement.addBatch();
				}
			} else {
			    throw new UnsupportedOperationException("You need to specify the tablename(s)");
			}
			
			statement.executeBatch();
		} catch (SQLException e) {
			throw e;
	    } finally {
	      statement.close();
	    }
	}
	
	@Override
	public void dropForeignKeys() throws SQLException {
		// Reads every foreign key constraint (contype 'f') with its table, builds ALTER TABLE DROP
		// CONSTRAINT statements for tables without a protected prefix, and sends them in groups.
		Connection conn = getConnection();
		Statement statement = conn.createStatement();

	    try {
	    	StringBuffer query = new StringBuffer();
	    	
	    	query.append(" select cl.relname, c.conname");
	    	query.append(" FROM pg_constraint c, pg_class cl");
	    	query.append(" where cl.oid=c.conrelid and c.contype='f';");
	    	
	        ResultSet rs = statement.executeQuery(query.toString());
	        
	        StringBuffer dropKeyQuery = new StringBuffer();
	        int i = 0;
	        
	        while (rs.next()) {
	          // i counts every foreign key row read, including rows skipped by prefix, so a
	          // flushed group can hold fewer than ten statements.
	          i++;
	          
	          
	          String tableName = rs.getString(1);
              boolean dropFKs = true;
              
              // The base class returns an empty array, so by default the keys of every table are
              // dropped.
              for (String prefix : this.getNonTouchFKTableNamePrefixes()) {
            	  if (tableName.startsWith(prefix)) {
                	  dropFKs = false;
                	  break;
                  }
	          }
	              
	          if (dropFKs) {
		          dropKeyQuery.append("ALTER TABLE \"");
		          dropKeyQuery.append(tableName);
	              dropKeyQuery.append("\" DROP CONSTRAINT \"");
	              dropKeyQuery.append(rs.getString(2));
	              dropKeyQuery.append("\";");
	          
		          // flush the collected statements in batches
		          if (i >= 10) {
		        	// A second statement is needed because running another update on the first
		        	// statement would close the result set still being read.
		        	Statement statement2 = conn.createStatement();
		              
		        	try {
		        		statement2.executeUpdate(dropKeyQuery.toString());
					} finally {
						statement2.close();
					}
		              
		            // Resets the count and the buffer after each flush, so no statement is sent
		            // twice.
		            i = 0;
		            dropKeyQuery = new StringBuffer();
		          }
	          }  
	        }
	        
	    	// Sends the statements not yet flushed. By the loop's logic these are at most nine.
	    	Statement statement2 = conn.createStatement();
      
	    	try {
	    		statement2.executeUpdate(dropKeyQuery.toString());
	    	} finally {
	    		statement2.close();
	    	}
	      
	    } finally {
	      // Closing the outer statement also closes its result set.
	      statement.close();
	    }
	}
	
	@Override
	public void removeNotNullConstraint(String table, String column, String columnType) throws SQLException {
	    // Only the NOT NULL flag is dropped; the column type stays unchanged.
	    runUpdate("ALTER TABLE " + table + " ALTER COLUMN " + column + " DROP NOT NULL;");
	}
	
	@Override
	public String getStringConcatOperator() {
		// PostgreSQL uses the standard || operator to join strings.
		return "||"; 
	}
}
