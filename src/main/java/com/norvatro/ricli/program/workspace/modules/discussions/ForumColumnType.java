package com.norvatro.ricli.program.workspace.modules.discussions;

import com.norvatro.ricli.components.item.ItemField;

/**
 * Denotes the available <code>ItemField</code> types used in the <code>ForumCellRenderer</code>.
 */
public enum ForumColumnType implements ItemField {

	/**
	 * An icon.
	 */
	ICON(1),

	/**
	 * A title.
	 */
	TITLE(2),

	/**
	 * The initial scribe.
	 */
	STARTER(4),

	/**
	 * The reply count.
	 */
	REACTIONS(8),

	/**
	 * The date of last modification.
	 */
	MODIFICATION_DATE(16),

	/**
	 * The last message text.
	 */
	LAST_MESSAGE(32),

	/**
	 * The last message poster.
	 */
	LAST_MESSAGE_POSTER(64),

	/**
	 * The date the last message was posted.
	 */
	LAST_MESSAGE_DATE(128),

	/**
	 * The workspace reference.
	 */
	WORKSPACE_REFERENCE(256),

	/**
	 * The number of contained subforums.
	 */
	SUB_DISCUSSIONS(512),

	/**
	 * The number of contained topics.
	 */
	TOPICS(1024),

	/**
	 * The last modified topic title.
	 */
	LAST_MODIFIED_TITLE(2048);

	/**
	 * Holds the ID of the field.
	 */
	private int id;

	/**
	 * Creates a new <code>ForumColumnType</code> using the specified ID.
	 * 
	 * @param id
	 *            the ID
	 */
	ForumColumnType(int id) {
		// The IDs are distinct powers of two, 1 through 2048, so each one occupies a single bit.
		this.id = id;
	}

	/**
	 * The field ID is the constant's name, so renaming a constant changes the ID.
	 */
	public String getId() {
		return name();
	}

	/**
	 * No forum column can be sorted or searched.
	 */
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
