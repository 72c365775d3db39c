package com.norvatro.ricli.program.workspace.modules.discussions;

import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.forummounts.SiteWorkspaceForumMount;
import com.norvatro.plugins.discussions.DiscussionContainer;
import com.norvatro.plugins.discussions.forum.Forum;
import com.norvatro.plugins.discussions.forum.ForumImpl;
import com.norvatro.plugins.discussions.forum.ForumSH;
import com.norvatro.plugins.discussions.message.Message;
import com.norvatro.plugins.discussions.message.MessageImpl;
import com.norvatro.plugins.discussions.topic.Topic;
import com.norvatro.plugins.discussions.topic.TopicFactory;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.dao.fetchcontrol.FetchControl;
import com.norvatro.services.dao.fetchcontrol.FetchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of last modified topics across all forums mounted for the current user. Forum and
 * message events invalidate it.
 */
public class LastCreatedTopicsModel extends AbstractPagedItemModel<Topic> implements RicliEventListener
{
	private Entity entity;
	public LastCreatedTopicsModel(Entity entity)
	{
		this.entity=entity;
		RicliEventForwarder.getInstance().addClientEventListener(ForumImpl.class, this, new RicliEvent.EventType[0]);
		RicliEventForwarder.getInstance().addClientEventListener(MessageImpl.class, this, new RicliEvent.EventType[0]);
	}
	// -1 means the total count still has to be fetched
	private int itemCount=-1;

	private void ensureLoaded()
	{
		if(itemCount==-1)
		{
			// Only the total size is needed, no objects
			FetchControl control = new FetchControl();
			control.setStartResult(1);
			control.setMaxResults(0);
			itemCount=TopicFactory.getInstance().getLastModifiedTopics(control, getMountedForums()).getTotalSize();
		}
	}
	private List<Topic> topics;
	@Override
	protected List<Topic> loadItems(int from, int to)
	{
		FetchControl control = new FetchControl();
		control.setStartResult(from);
		// The range is inclusive at both ends: from 1 to 20 asks for 20 topics.
		control.setMaxResults((to - from) + 1);
		FetchResult result = TopicFactory.getInstance().getLastModifiedTopics(control, getMountedForums());
		// The last loaded page is kept so message events before any page is loaded can be ignored.
		this.topics=result.getObjects();
		return topics;
	}

	@Override
	protected int loadTotalItemCount() {
		ensureLoaded();
		return itemCount;
	}
	public List<DiscussionContainer> getMountedForums()
	{
		// Mounts are looked up for the current user from UserContext, not for the entity passed to
		// the constructor.
		List<SiteWorkspaceForumMount> mounts = WorkspaceFactoryImpl.getForumMountProvider().getEntityWorkspaceForumMounts(UserContext.currentUser());
		List<DiscussionContainer> forums= new ArrayList<DiscussionContainer>();
		for(SiteWorkspaceForumMount mount: mounts)
		{
			Forum forum=mount.getForum();
			if(ForumSH.mayGetTopics(forum))
			{
				forums.add(forum);
			}
		}
		return forums;
	}
	
	@Override
	public void eventPerformed(RicliEvent event)
	{
		// Non-delete message events only matter once a page has been loaded, since a new message can
		// move any topic to the top of the list. Deletes and forum events always refresh.
		if(event.getSource() instanceof MessageImpl && event.getType()!=RicliEvent.EventType.DELETE)
		{
			Message message = (Message)event.getSource();
			if(topics==null)
			{
				return;
			}
		}
		// Forces the next loadTotalItemCount() to query the total again.
		itemCount=-1;
		fireModelChanged();	
	}

}
