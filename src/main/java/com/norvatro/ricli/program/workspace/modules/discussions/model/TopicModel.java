/*
 * Supplies a forum's topics to a paged view and tracks two kinds of change. Forum-level add and
 * remove events for topics trigger a full model change. Property changes on the topics of the
 * currently loaded page are reported as an update of that single topic. The topics field holds
 * that page, so loadItems and dispose must detach listeners from it.
 */
package com.norvatro.ricli.program.workspace.modules.discussions.model;

import com.norvatro.plugins.discussions.forum.Forum;
import com.norvatro.plugins.discussions.topic.Topic;
import com.norvatro.plugins.discussions.topic.TopicImpl;
import com.norvatro.ricli.components.item.ItemModelChange;
import com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.util.propertychange.PropertyChangeEvent;
import com.norvatro.util.propertychange.PropertyChangeListener;

import java.util.Collections;
import java.util.List;

public class TopicModel extends AbstractPagedItemModel<Topic> implements RicliEventListener, PropertyChangeListener<Topic, Topic.TopicProperty, Object>
{
	private Forum forum;
	/**
	 * Starts empty so the first loadItems has no earlier listeners to remove.
	 */
	private List<Topic> topics = Collections.emptyList();
	
	public TopicModel(Forum forum) 
	{
		RicliEventForwarder.getInstance().addClientEventListener(forum, TopicImpl.class, this, 
				RicliEvent.EventType.CHILD_ADDED, RicliEvent.EventType.CHILD_REMOVED);
		this.forum = forum;
	}
	
	/* (non-Javadoc)
	 * @see com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel#loadItems(int, int)
	 */
	@Override
	public List<Topic> loadItems(int from, int to) 
	{
		// Detaches from the previous page before replacing it. Topics that leave the page then
		// stop sending updates, and a topic loaded again is not listened to twice.
		for(Topic topic : topics)
		{
			topic.removePropertyChangeListener(this);
		}
		// The range is 1-based and inclusive: from 1, to 20 gives subList(0, 20).
		topics = forum.getTopics().subList(from - 1, to);
		for(Topic topic : topics)
		{
			topic.addPropertyChangeListener(this);
		}
		return topics;
	}

	/* (non-Javadoc)
	 * @see com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel#loadTotalItemCount()
	 */
	@Override
	public int loadTotalItemCount() 
	{
		return forum.getTopics().size();
	}

	/* (non-Javadoc)
	 * @see com.norvatro.ricli.event.RicliEventListener#eventPerformed(com.norvatro.ricli.event.RicliEvent)
	 */
	public void eventPerformed(RicliEvent event) 
	{
		fireModelChanged();
	}

	/**
	 * @return the forum
	 */
	public Forum getForum() 
	{
		return forum;
	}

	/* (non-Javadoc)
	 * @see com.norvatro.util.propertychange.PropertyChangeListener#propertyChange(com.norvatro.util.propertychange.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent<Topic, Topic.TopicProperty, Object> event) 
	{
		fireModelChanged(new ItemModelChange<Topic>(this, event.getSource(), 
				ItemModelChange.ChangeType.UPDATE));
	}
	
	@Override
	public void dispose() 
	{
		super.dispose();
		for(Topic topic: topics)
		{
			topic.removePropertyChangeListener(TopicModel.this);
		}
	}
}
