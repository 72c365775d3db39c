/*
 * Holds the Forum a selection refers to; ForumSelectionListener.forumSelected receives it as its
 * argument.
 */
package com.norvatro.ricli.program.workspace.menu.forum;

import com.norvatro.plugins.discussions.forum.Forum;

public class ForumSelectionEvent{

	private Forum forum;
	
	public ForumSelectionEvent(Forum forum){
		this.forum = forum;
	}
	
	public Forum getForum(){
		return forum;
	}

}
