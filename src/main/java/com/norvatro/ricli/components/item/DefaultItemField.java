/*
 * Immutable value holder for an ItemField: the constructor sets the id, the searchable and
 * orderable flags and the data class once, and each getter returns its value unchanged.
 */
package com.norvatro.ricli.components.item;

public class DefaultItemField implements ItemField {

	private final String id;
	private final boolean orderable;
	private final boolean searchable;
	private final DataClass dataClass;

	/**
	 * Defaults the data class to TEXT.
	 */
	public DefaultItemField(String id, boolean searchable, boolean orderable) {
		this(id, searchable, orderable, DataClass.TEXT);
	}

	public DefaultItemField(String id, boolean searchable, boolean orderable, DataClass dataClass) {
		this.id = id;
		this.orderable = orderable;
		this.searchable = searchable;
		this.dataClass = dataClass;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public boolean isOrderable() {
		return orderable;
	}

	@Override
	public boolean isSearchable() {
		return searchable;
	}

	@Override
	public DataClass getDataClass() {
		return dataClass;
	}
}
