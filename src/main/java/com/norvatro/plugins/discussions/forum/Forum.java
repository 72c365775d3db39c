package com.norvatro.plugins.discussions.forum;

import com.norvatro.plugins.discussions.DiscussionContainer;
import com.norvatro.plugins.discussions.topic.Topic;

import java.util.List;

/**
 * A forum consisting of a hierarchy of sub forums, categories and discussion
 * {@link Topic}s.
 */
public interface Forum extends DiscussionContainer {

	/**
	 * Determines whether this forum is a category.
	 * 
	 * @return Whether this forum is a category.
	 */
	public boolean isCategory();

	/**
	 * Sets whether this forum is a category.
	 * 
	 * @param category
	 *            Whether this forum is a category.
	 */
	public void setCategory(boolean category);

	/**
	 * Returns the sub forums contained within this forum.
	 * 
	 * @return The contained sub forums.
	 */
	public List<Forum> getSubForums();

	/**
	 * Returns the topics that is contained within this forum.
	 * 
	 * @return The contained topics.
	 */
	public List<Topic> getTopics();

	/**
	 * Returns the number of the topics contained within this forum.
	 * 
	 * @return The number of topics
	 */
	public int getTopicCount();

	/**
	 * Returns the number of the sub forums contained within this forum.
	 * 
	 * @return The number of sub forums
	 */
	public int getForumCount();

	/**
	 * Returns the category which contains this forum.
	 * 
	 * @return The containing category or the discussion root.
	 */
	public Forum getCategory();

	/**
	 * Sets the description of this forum.
	 * 
	 * @param description
	 *            The description of this forum.
	 */
	public void setDescripion(String description);

	/**
	 * Returns the description of this forum.
	 * 
	 * @return The description or <code>null</code> if there is no description
	 *         assigned to this forum.
	 */
	public String getDescription();

	/**
	 * Returns the last modified topic, which will be the topic, which was most
	 * recently updated (i.e. a message was added, deleted or edited).
	 * 
	 * @return The last updated topic
	 */
	public Topic getLastModifiedTopic();
}
