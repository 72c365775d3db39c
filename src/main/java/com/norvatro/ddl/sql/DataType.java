package com.norvatro.ddl.sql;

import java.sql.Types;

/**
 * Enum class representing general data types. These general types don't have to
 * be available in every database and may be represented in different ways in 
 * different databases.
 *
 */
public enum DataType {
	TEXT(Types.LONGVARCHAR),
	VARCHAR(Types.VARCHAR),
	INT(Types.INTEGER),
	BOOLEAN(Types.BOOLEAN),
	LONG(Types.BIGINT),
	DATETIME(Types.TIMESTAMP),
	FLOAT(Types.FLOAT),
	BYTEARRAY(Types.VARBINARY);
	
	/**
	 * A java.sql.Types code; for example, INT carries Types.INTEGER and BYTEARRAY carries
	 * Types.VARBINARY.
	 */
	private int sqlType;
	
	private DataType(int sqlType) {
		this.sqlType = sqlType;
	}
	
	public int getSqlType() {
		return sqlType;
	}
}
