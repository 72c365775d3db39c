/*
 * Describes a field: its id, search and order flags, and a data class.
 */
package com.norvatro.ricli.components.item;

public interface ItemField {

	enum DataClass {
		NUMERIC,
		TEXT
	}

	String getId();

	boolean isSearchable();

	boolean isOrderable();

	DataClass getDataClass();
}
