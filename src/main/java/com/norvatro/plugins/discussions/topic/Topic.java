package com.norvatro.plugins.discussions.topic;

import com.norvatro.plugins.discussions.DiscussionContainer;
import com.norvatro.plugins.discussions.forum.Forum;
import com.norvatro.plugins.discussions.message.Message;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;
import com.norvatro.util.propertychange.PropertyChangeListener;

import java.util.List;

/**
 * A topic for a discussion. The topic lists all messages exchanged during the
 * current discussion.
 */
public interface Topic extends DiscussionContainer {

	/** Property identifiers for the property change mechanism */
	public static enum TopicProperty {
		/** The open/closed state of the topic. */
		STATE
	}

	/**
	 * Determines whether this topic is closed (no further messages allowed).
	 * 
	 * @return Whether this topic is closed
	 */
	public boolean isClosed();

	/**
	 * Sets whether this topic is closed (no further messages allowed).
	 * 
	 * @param closed
	 *            Whether this topic is closed
	 */
	public void setClosed(boolean closed);

	/**
	 * Returns a {@link List} of all {@link Message}s contained within this
	 * topic.
	 * 
	 * @return The contained {@link Message}s.
	 */
	public List<Message> getMessages();

	/**
	 * Returns the {@link Message}s contained within this topic. The given
	 * {@link FetchControl} is used to deliver the output in pages. If no
	 * {@link FetchControl} is specified the to read {@link Message}s are not
	 * returned in the desired order.
	 * 
	 * @param fetchControl
	 *            The {@link FetchControl} to use for this request.
	 * @return The {@link FetchResult} with the contained {@link Message}s.
	 * @see IFetchControl#FIRST_ELEMENT
	 * @see IFetchControl#SINGLE_ELEMENT
	 */
	public FetchResult<Message> getMessages(IFetchControl fetchControl);

	/**
	 * Returns the forum in which this topic is contained.
	 * 
	 * @return The forum in which this topic is contained.
	 */
	public Forum getForum();

	/**
	 * Adds the given property change listener so that it may be notified on
	 * property changes until it is removed again.
	 * 
	 * @param changeListener
	 *            The change listener
	 * @see #removePropertyChangeListener(PropertyChangeListener)
	 */
	public void addPropertyChangeListener(
			PropertyChangeListener<Topic, TopicProperty, Object> changeListener);

	/**
	 * Removes the given property change listener.
	 * 
	 * @param changeListener
	 *            The change listener
	 * @see #addPropertyChangeListener(PropertyChangeListener)
	 */
	public void removePropertyChangeListener(
			PropertyChangeListener<Topic, TopicProperty, Object> changeListener);

	/**
	 * Returns the first {@link Message} of this topic.
	 * 
	 * @return The first message.
	 */
	public Message getFirstMessage();
}
