package com.norvatro.plugins.discussions;

import com.norvatro.domain.HasValue;
import com.norvatro.domain.IChild;
import com.norvatro.domain.IDeleteable;
import com.norvatro.domain.IDisplayName;
import com.norvatro.domain.IDomainObject;
import com.norvatro.domain.IOwnable;
import com.norvatro.domain.IParent;
import com.norvatro.domain.IUpdatable;
import com.norvatro.plugins.discussions.mounts.ForumMount;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.user.api.User;

import java.util.Calendar;
import java.util.List;

/**
 * A container for discussions. The communication takes place in so-called
 * {@link Topic}s. A discussion container is a suitable super type for both,
 * forums and topics, as there is the basic functionality of group or merge
 * discussions into multiple levels.
 * 
 * As forums can be used as root-elements of discussions, the {@link Unit}
 * property is used to identify common discussions.
 */
public interface DiscussionContainer extends IDomainObject, IDisplayName,
		IParent, IChild, IDeleteable, IOwnable, IUpdatable {
	/**
	 * The type of a {@link DiscussionContainer}.
	 */
	public static enum Type implements HasValue {
		/** A {@link Forum} */
		FORUM(1),
		/** A {@link Topic} */
		TOPIC(2);

		/**
		 * Stored numeric code, assigned only in the constructor and never changed afterwards.
		 */
		private int value;

		/**
		 * FORUM maps to 1 and TOPIC to 2. These match the subinterfaces Forum and Topic, so a
		 * container's type should agree with the interface it implements. ITemplate.Type also uses
		 * 1 and 2 for its own constants, so a bare number does not say which enum it came from.
		 * Always compare it together with its enum type.
		 */
		private Type(int value) {
			this.value = value;
		}

		/**
		 * Returns the explicit code rather than ordinal(), so reordering or inserting constants
		 * does not shift the existing values. The int is boxed on each call and is never null.
		 */
		public Integer getValue() {
			return value;
		}
	}

	/** Maximum length of the {@link #getName() name}. */
	public static final int MAX_NAME_LENGTH = 50;

	/**
	 * Returns the name of this forum.
	 * 
	 * @return The name of this forum.
	 */
	public String getName();

	/**
	 * Sets the name of this forum.
	 * 
	 * @param name
	 *            The name of this forum.
	 */
	public void setName(String name);

	/**
	 * Returns the type of this container.
	 * 
	 * @return The type of this container.
	 */
	public Type getType();

	/**
	 * Set the modification date of this {@link DiscussionContainer}.
	 * 
	 * @param modificationDate
	 *            The modification date of this {@link DiscussionContainer}.
	 */
	public void setModificationDate(Calendar modificationDate);

	/**
	 * Returns the modification date of this {@link DiscussionContainer}.
	 * 
	 * @return The modification date.
	 */
	public Calendar getModificationDate();

	/**
	 * Returns the {@link Unit} this container belongs to.
	 * 
	 * @return The {@link Unit}.
	 */
	public Unit getUnit();

	/**
	 * Returns the tree of this container tree. Currently only a {@link Unit}
	 * based tree implementation exists.
	 * 
	 * @return The {@link DiscussionContainerTree}.
	 */
	public DiscussionContainerTree getTree();

	/**
	 * Returns the parent of this container.
	 * 
	 * @return The parent or <code>null</code> if there is no parent.
	 */
	public DiscussionContainer getParent();

	/**
	 * Returns a list of all parent containers.
	 * 
	 * @return The list of all parent containers sorted from parent to root.
	 */
	public List<? extends DiscussionContainer> getParents();

	/**
	 * Returns the path of this container relative to the given top mount and
	 * another container.
	 * 
	 * @param mount
	 *            The {@link ForumMount mount} defining the root of the path or
	 *            <code>null</code> for an absolute path starting from the
	 *            {@link Unit}.
	 * @param separator
	 *            The separator to separate the path elements with.
	 * @return The relative path.
	 */
	public String getRelativePath(ForumMount mount, String separator);

	/**
	 * Returns the path of this container relative to the given top mount.
	 * 
	 * @param mount
	 *            The {@link ForumMount mount} defining the root of the path or
	 *            <code>null</code> for an absolute path starting from the
	 *            {@link Unit}.
	 * @return The relative path.
	 */
	public String getRelativePath(ForumMount mount);

	/**
	 * Returns the path of this container relative to another container.
	 * 
	 * @param container
	 *            The {@link DiscussionContainer} serving as relative base.
	 * @return The relative path.
	 */
	public String getRelativePath(DiscussionContainer container);

	/**
	 * Returns the path of this container relative to another container.
	 * 
	 * @param container
	 *            The {@link DiscussionContainer} serving as relative base.
	 * @param separator
	 *            The separator to separate the path elements with.
	 * @return The relative path.
	 */
	public String getRelativePath(DiscussionContainer container, String separator);
	
	/**
	 * Returns a list of all directly assigned child containers.
	 * 
	 * @return The list of all directly assigned child containers or <code>null</code>
	 */
	public List<DiscussionContainer> getChildren();

	/**
	 * Returns a list of all assigned child containers.
	 * 
	 * @return The list of all assigned child containers or <code>null</code> if
	 *         no children exists.
	 */
	public List<DiscussionContainer> getAllChildren();

	/**
	 * Returns the creation date of the container.
	 * 
	 * @return The date.
	 */
	public Calendar getCreationDate();

	/**
	 * Returns the user that created this forum.
	 * 
	 * @return The forum creating user.
	 */
	public User getCreator();

	/**
	 * Returns the last user that modified this forum.
	 * 
	 * @return The last modifying user.
	 */
	public User getLastModifier();

	/**
	 * Returns the number of all messages contained within this container.
	 * 
	 * @return The number of messages.
	 */
	public int getMessageCount();

	/**
	 * Returns an hierarchically ordered array of container relative to the given
	 * relative container. This will include all parents starting beneath the
	 * given reference object.
	 * 
	 * @return The ordered array of relative parents.
	 */
	public DiscussionContainer[] getRelativeParents(DiscussionContainer reference);
}
