/*
 * Maps each data value type to a fixed numeric id; valueOf(Integer) scans values() for a matching
 * id and returns null when none matches.
 */
package com.norvatro.services.data;

public enum DataType {
	TEXT(1), VARCHAR(2), DATETIME(3), INTEGER(4), DOUBLE(5), LONG(6), BOOLEAN(7);

	private int id;

	private DataType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static DataType valueOf(Integer typeId) {
		for (DataType type : values()) {
			if (type.getId() == typeId) return type;
		}
		return null;
	}
}
