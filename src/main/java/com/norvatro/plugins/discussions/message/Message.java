package com.norvatro.plugins.discussions.message;

import com.norvatro.domain.IChild;
import com.norvatro.domain.IDeleteable;
import com.norvatro.domain.IDisplayName;
import com.norvatro.domain.IDomainObject;
import com.norvatro.domain.IOwnable;
import com.norvatro.domain.IUpdatable;
import com.norvatro.plugins.discussions.topic.Topic;
import com.norvatro.plugins.usermanagement.user.api.User;

import java.util.Calendar;

/**
 * A message, which is contained within a {@link Topic} and which contains the
 * actual discussion information.
 */
public interface Message extends IDomainObject, IChild, IDeleteable,
		IDisplayName, IOwnable, IUpdatable {

	/**
	 * Returns the {@link Topic} containing this message.
	 * 
	 * @return The containing {@link Topic}.
	 */
	public Topic getTopic();

	/**
	 * Returns the creation date of the {@link Message}.
	 * 
	 * @return The creation date.
	 */
	public Calendar getCreationDate();

	/**
	 * Returns the user that created this {@link Message}.
	 * 
	 * @return The creation {@link User}.
	 */
	public User getCreator();

	/**
	 * Returns the modification date of this {@link Message}.
	 * 
	 * @return the modification date of this {@link Message}.
	 */
	public Calendar getModificationDate();

	/**
	 * Returns the user that last modified this {@link Message}.
	 * 
	 * @return The last modifying {@link User}.
	 */
	public User getLastModifier();

	/**
	 * Returns the body of the message.
	 * 
	 * @return The body.
	 */
	public String getBody();

	/**
	 * Sets the body of the message.
	 * 
	 * @param body
	 *            The body.
	 */
	public void setBody(String body);

	/**
	 * Ordering for {@link Message}s.
	 */
	public static enum Ordering {
		/** The ascending creation date */
		CREATION_DATE_ASCENDING,
		/** The descending creation date */
		CREATION_DATE_DESCENDING
	}
}
