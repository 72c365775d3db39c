/*
 * Callback whose containerSelected receives a DiscussionContainerSelectionEvent; DiscussionsModule
 * registers one on its ForumExplorer.
 */
package com.norvatro.ricli.program.workspace.modules.discussions;

public interface DiscussionContainerSelectionListener{

	public void containerSelected(DiscussionContainerSelectionEvent evt);

}
