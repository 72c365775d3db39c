package com.norvatro.ricli.program.workspace.modules.discussions;

import com.norvatro.ricli.components.item.ItemField;

/**
 * Denotes the available <code>ItemField</code> types for forum messages.
 */
public enum ForumMessageColumnType implements ItemField {

	/**
	 * The message poster.
	 */
	PLACED_BY,

	/**
	 * The date the message was placed.
	 */
	DATE,

	/**
	 * The message image or icon.
	 */
	IMAGE;

	/**
	 * The field ID is the constant's name, so renaming a constant changes the ID. None of these
	 * columns can be sorted or searched.
	 */
	public String getId() {
		return name();
	}

	public boolean isOrderable() {
		return false;
	}

	public boolean isSearchable() {
		return false;
	}

	public DataClass getDataClass() {
		return null;
	}
}
