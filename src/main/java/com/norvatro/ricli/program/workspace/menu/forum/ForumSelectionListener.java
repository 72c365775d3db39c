/*
 * Callback with one method, forumSelected, that takes a ForumSelectionEvent describing the chosen
 * forum.
 */
package com.norvatro.ricli.program.workspace.menu.forum;

public interface ForumSelectionListener{

	public void forumSelected(ForumSelectionEvent evt);
	
}
