/*
 * Supplies a topic's messages to a paged view, newest first, and keeps the view in step with
 * message events. Pages are fetched from the topic through a fetch control, and the total comes
 * from the topic's message count. setTopic registers an inner listener with the event forwarder.
 * That listener turns add, remove and update events into item-level model changes, so the view can
 * apply them one item at a time.
 */
package com.norvatro.ricli.program.workspace.modules.discussions.model;

import com.norvatro.plugins.discussions.message.Message;
import com.norvatro.plugins.discussions.message.MessageImpl;
import com.norvatro.plugins.discussions.topic.TopicImpl;
import com.norvatro.ricli.components.item.ItemModelChange;
import com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.services.dao.fetchcontrol.SingleOrderFetchControl;

import java.util.ArrayList;
import java.util.List;

public class MessageModel extends AbstractPagedItemModel<Message>
{
	private TopicImpl topic;
	private RicliEventListener listener;
	/**
	 * Holds the most recently loaded page and is replaced on each loadItems call.
	 */
	private List<Message> messages;
	
	public MessageModel(TopicImpl topic) 
	{
		setTopic(topic);
		this.messages = new ArrayList<Message>();
	}

	/**
	 * @param topic the topic to set
	 */
	public void setTopic(TopicImpl topic) 
	{
		this.topic = topic;
		this.listener = new MessageEventListener();
		// Add and remove events are taken only for messages under this topic. The next
		// registration takes update events for every MessageImpl, not only this topic's.
		RicliEventForwarder.getInstance().addClientEventListener(topic, MessageImpl.class, listener,
				new RicliEvent.EventType[]{RicliEvent.EventType.CHILD_ADDED, RicliEvent.EventType.CHILD_REMOVED});
		RicliEventForwarder.getInstance().addClientEventListener(MessageImpl.class, listener,
				new RicliEvent.EventType[]{RicliEvent.EventType.UPDATE});
	}

	/**
	 * @return the topic
	 */
	public TopicImpl getTopic() 
	{
		return topic;
	}
	
	/* (non-Javadoc)
	 * @see com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel#loadItems(int, int)
	 */
	@Override
	protected List<Message> loadItems(int from, int to) 
	{
		SingleOrderFetchControl fc = new SingleOrderFetchControl();
		fc.setStartResult(from);
		fc.setOrder(Message.Ordering.CREATION_DATE_DESCENDING);
		// The page size counts both ends: from 1, to 10 asks for 10 messages.
		fc.setMaxResults(to - from + 1);

		messages = topic.getMessages(fc).getObjects();
		return messages;
	}

	/* (non-Javadoc)
	 * @see com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel#loadTotalItemCount()
	 */
	@Override
	protected int loadTotalItemCount() 
	{
		return topic.getMessageCount();
	}
	
	/**
	 * EventListener that reports any events onto the model that is listening.
	 */
	private class MessageEventListener implements RicliEventListener
	{
		/* (non-Javadoc)
		 * @see com.norvatro.ricli.event.RicliEventListener#eventPerformed(com.norvatro.ricli.event.RicliEvent)
		 */
		public void eventPerformed(RicliEvent event) 
		{
			ItemModelChange.ChangeType type;
			switch (event.getType())
			{
				case CHILD_ADDED:
					type = ItemModelChange.ChangeType.INSERT;
					break;
				case CHILD_REMOVED:
					type = ItemModelChange.ChangeType.DELETE;
					break;
				default:
					type = ItemModelChange.ChangeType.UPDATE;
					break;
			}
			// The event's child is cast to Message, so the changed item is the message itself
			// rather than the topic.
			MessageModel.this.fireModelChanged(new ItemModelChange<Message>(MessageModel.this, (Message) event.getChild(), type));
		}
	}
}
