/*
 * Holds the DiscussionContainer a selection refers to; DiscussionsModule reads it through
 * getContainer to update its current container and breadcrumb path.
 */
package com.norvatro.ricli.program.workspace.modules.discussions;

import com.norvatro.plugins.discussions.DiscussionContainer;

public class DiscussionContainerSelectionEvent{

	private DiscussionContainer container;

    public DiscussionContainerSelectionEvent(DiscussionContainer container){
        this.container = container;
    }

    public DiscussionContainer getContainer(){
        return container;
    }
}
