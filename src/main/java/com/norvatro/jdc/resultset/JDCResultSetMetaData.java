/*
 * Stores column descriptions (table name, column name, SQL type code and nullability) in four
 * parallel Vectors that always grow together, so one position describes one column across all
 * four. Public accessors take 1-based column numbers and subtract one before touching a Vector.
 * Column lists can be filled from a JDBC ResultSetMetaData, copied from another instance, or built
 * by hand with add; rows size and look up their cells through this object.
 */
package com.norvatro.jdc.resultset;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

public class JDCResultSetMetaData {

	/**
	 * Parallel to names, types and nullables; holds null for columns added without a table name.
	 */
	private Vector tables;
	private Vector names;
	private Vector types;
	private Vector nullables;
	/**
	 * Only stored and returned here; init resets it to zero and neither copying path carries it
	 * over.
	 */
	protected int originalMaxRows;
	
	/**
	 * Type code for a column whose cell holds a nested JDCResultSet; row printing shows a record
	 * count for such cells.
	 */
	public final static int MultiValue = 1000;

	public JDCResultSetMetaData() {
		init();
	}

	public JDCResultSetMetaData(ResultSetMetaData rsmd) throws SQLException {
		init();
		for (int i = 1; i <= rsmd.getColumnCount(); i++) {
			// Only columnNoNulls marks a column non-nullable, so columnNullableUnknown is treated
			// as nullable.
			add(rsmd.getColumnName(i), rsmd.getColumnType(i), (rsmd.isNullable(i) != ResultSetMetaData.columnNoNulls ? true : false));
		}
	}

	/**
	 * Copies names, types and nullability but not table names, which become null through the
	 * three-argument add.
	 */
	public JDCResultSetMetaData(JDCResultSetMetaData rsmd) {
		init();
		for (int i = 1; i <= rsmd.getColumnCount(); i++) {
			add(rsmd.getColumnName(i), rsmd.getColumnType(i), rsmd.isColumnNullable(i));
		}
	}

	private void init() {
		tables = new Vector();
		names = new Vector();
		types = new Vector();
		nullables = new Vector();
		originalMaxRows = 0;
	}

	public void add(JDCResultSetMetaData properties) {
		for (int i = 1; i <= properties.getColumnCount(); i++) {
			add(properties.getColumnName(i), properties.getColumnType(i), properties.isColumnNullable(i));
		}
	}

	public boolean isExistingColumn(String name) {
		for (int i = 1; i <= names.size(); i++) {
			if (((String) names.get(i - 1)).equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the 1-based position of the first matching name, so with duplicate names a later
	 * column is never reached by name.
	 */
	public int getColumnIndex(String name) throws NoSuchColumnException {
		for (int i = 1; i <= names.size(); i++) {
			if (((String) names.get(i - 1)).equals(name)) {
				return i;
			}
		}
		throw new NoSuchColumnException(name);
	}

	/**
	 * Updates every column with this name, not just the first, and silently does nothing when no
	 * column matches.
	 */
	public void setNullable(String name, boolean nullable) {
		for (int i = 0; i < names.size(); i++) {
			if (names.get(i).equals(name)) {
				nullables.set(i, new Boolean(nullable));
			}
		}
	}

	public void setColumnType(int columnIndex, int type) {
		types.set(columnIndex - 1, new Integer(type));
	}

	/**
	 * Appends to all four Vectors in one step so their positions stay aligned.
	 */
	public void add(String name, int type, boolean nullable) {
		tables.add(null);
		names.add(name);
		types.add(new Integer(type));
		nullables.add(new Boolean(nullable));
	}

	public void add(String tableName, String name, int type, boolean nullable) {
		tables.add(tableName);
		names.add(name);
		types.add(new Integer(type));
		nullables.add(new Boolean(nullable));
	}

	public int getColumnCount() {
		return names.size();
	}

	public String getTableName(int index) {
		return (String) tables.get(index - 1);
	}

	public String getColumnName(int index) {
		return (String) names.get(index - 1);
	}

	public int getColumnType(int index) {
		return ((Integer) types.get(index - 1)).intValue();
	}

	public boolean isColumnNullable(int index) {
		return ((Boolean) nullables.get(index - 1)).booleanValue();
	}

	public int getOriginalMaxRows() {
		return originalMaxRows;
	}

	public void setOriginalMaxRows(int originalMaxRows) {
		this.originalMaxRows = originalMaxRows;
	}

	public void printColumns(int width) {
		String columnName;
		int length;
		for (int i = 1; i <= this.getColumnCount(); i++) {
			if (i != 1) System.out.print(" | ");
			columnName = this.getColumnName(i);
			length = columnName.length();
			// Pads or cuts each name to exactly width characters; with width 4, "id" becomes "id
			// " and "customer" becomes "cust".
			if (length > width) columnName = columnName.substring(0, width);
			if (length < width) {
				for (int j = 0; j < width - length; j++) {
					columnName = columnName + " ";
				}
			}
			System.out.print(columnName);
		}
		System.out.println();
	}

}
