package com.norvatro.ricli.program.studio.filemanagement.view.files.storage.versioning;

import com.norvatro.ricli.components.item.ItemField;

public enum FileContentVersionColumnId implements ItemField
{
	/**
	 * The version number.
	 */
	NUMBER,

	/**
	 * The modifier
	 */
	LAST_MODIFIER,

	/**
	 * The last modification date.
	 */
	LAST_MODIFICATION,

	/**
	 * The content version icon.
	 */
	IMAGE,

	/**
	 * The size of the object.
	 */
	SIZE;

	/**
	 * The id is the constant name, so renaming a constant changes the id it reports.
	 */
	@Override
	public String getId()
	{
		return this.name();
	}

	/**
	 * No version column can be sorted or searched, and none declares a data class.
	 */
	@Override
	public boolean isOrderable()
	{
		return false;
	}

	@Override
	public boolean isSearchable()
	{
		return false;
	}

	@Override
	public DataClass getDataClass()
	{
		return null;
	}
}
