package com.norvatro.plugins.discussions;

import com.norvatro.plugins.usermanagement.unit.api.Unit;

/**
 * A tree of {@link DiscussionContainer} instances. Each tree has a root
 * {@link Unit}.
 */
public interface DiscussionContainerTree {
	/**
	 * The unique ID of the {@link DiscussionContainerTree}.
	 * 
	 * @return The ID.
	 */
	public int getId();

	/**
	 * Returns the root {@link Unit} of this tree.
	 * 
	 * @return The {@link Unit} as root or <code>null</code> if there is no root
	 *         {@link Unit}.
	 */
	public Unit getUnit();

	/**
	 * Delete this tree. This includes the deletion of all {@link DiscussionContainer}s.
	 */
	public void delete();
}
