/*
 * Supplies a forum's sub-forums to a paged view and reacts to sub-forums being added to or removed
 * from that forum. Both the page and the total re-read the forum's sub-forum list on each call.
 * Any event triggers a full model change rather than a change to one item.
 */
package com.norvatro.ricli.program.workspace.modules.discussions.model;

import com.norvatro.plugins.discussions.forum.Forum;
import com.norvatro.plugins.discussions.forum.ForumImpl;
import com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;

import java.util.List;

public class SubForumModel extends AbstractPagedItemModel<Forum> implements RicliEventListener
{
	private Forum forum;
	
	public SubForumModel(Forum forum) 
	{
		RicliEventForwarder.getInstance().addClientEventListener(forum, ForumImpl.class, this, 
				RicliEvent.EventType.CHILD_ADDED, RicliEvent.EventType.CHILD_REMOVED);
		this.forum = forum;
	}
	
	/* (non-Javadoc)
	 * @see com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel#loadItems(int, int)
	 */
	@Override
	public List<Forum> loadItems(int from, int to) 
	{
		// from and to are 1-based and inclusive, hence from - 1: from 3, to 5 returns indices 2 to
		// 4.
		return forum.getSubForums().subList(from - 1, to);
	}

	/* (non-Javadoc)
	 * @see com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel#loadTotalItemCount()
	 */
	@Override
	public int loadTotalItemCount() 
	{
		return forum.getSubForums().size();
	}

	/* (non-Javadoc)
	 * @see com.norvatro.ricli.event.RicliEventListener#eventPerformed(com.norvatro.ricli.event.RicliEvent)
	 */
	public void eventPerformed(RicliEvent event) 
	{
		fireModelChanged();
	}
}
