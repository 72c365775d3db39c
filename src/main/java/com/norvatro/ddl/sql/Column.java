package com.norvatro.ddl.sql;

/**
 * Describes a column for {@link ISqlHelper#addTable(String, Column...)} and
 * {@link ISqlHelper#addColumn(String, Column)}; each dialect helper turns it into its own SQL.
 * A new column is NOT NULL, has no precision (-1), no default, and is neither primary,
 * autoincrement nor unique.
 */
public class Column {
	private String name;
	private DataType datatype;
	private int precision = -1;
	private Object defaultValue;
	private boolean nullable;
	private boolean primary;
	private boolean autoincrement;
	private boolean unique;
	
	public Column(String name, DataType datatype) {
		this.name = name;
		this.datatype = datatype;
	}
	
	public String getName() {
		return name;
	}
	
	public DataType getDatatype() {
		return datatype;
	}
	
	/**
	 * @return the length of the column, e.g. 255 for a varchar(255), or -1 for none.
	 */
	public int getPrecision() {
		return precision;
	}
	
	public void setPrecision(int precision) {
		this.precision = precision;
	}
	
	/**
	 * @return the default value, written into the SQL through its toString(), or null for none.
	 */
	public Object getDefault() {
		return defaultValue;
	}
	
	public void setDefault(Object defaultValue) {
		this.defaultValue = defaultValue;
	}
	
	public boolean isNullable() {
		return nullable;
	}
	
	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}
	
	public boolean isPrimary() {
		return primary;
	}
	
	public void setPrimary(boolean primary) {
		this.primary = primary;
	}
	
	public boolean isAutoincrement() {
		return autoincrement;
	}
	
	public void setAutoincrement(boolean autoincrement) {
		this.autoincrement = autoincrement;
	}
	
	public boolean isUnique() {
		return unique;
	}
	
	public void setUnique(boolean unique) {
		this.unique = unique;
	}
}
