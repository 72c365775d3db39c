/*
 * Supplies HasValueTypeHandler with every DiscussionContainer.Type constant and with the
 * implementation class that each type maps to.
 */
package com.norvatro.plugins.discussions.impl.sqlmap;

import com.norvatro.plugins.discussions.DiscussionContainer;
import com.norvatro.plugins.discussions.DiscussionContainerImpl;
import com.norvatro.plugins.discussions.forum.ForumImpl;
import com.norvatro.plugins.discussions.topic.TopicImpl;
import com.norvatro.services.impl.sqlmap.HasValueTypeHandler;

public class DiscussionContainerTypeTypeHandler extends HasValueTypeHandler<DiscussionContainer.Type> {
	public DiscussionContainer.Type[] getEnums() {
		return DiscussionContainer.Type.values();
	}

	/**
	 * FORUM maps to ForumImpl and TOPIC to TopicImpl. Any other constant falls out of the switch
	 * to IllegalArgumentException.
	 */
	@SuppressWarnings({"unchecked"})
	public Class<? extends DiscussionContainerImpl> getClass(DiscussionContainer.Type type) {
		switch (type) {
		case FORUM: return ForumImpl.class;
		case TOPIC: return TopicImpl.class;
		}

		throw new IllegalArgumentException("Unknown type: " +type);
	}
}
