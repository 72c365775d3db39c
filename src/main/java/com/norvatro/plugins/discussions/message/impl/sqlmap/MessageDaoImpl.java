package com.norvatro.plugins.discussions.message.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.discussions.DiscussionContainer;
import com.norvatro.plugins.discussions.message.Message;
import com.norvatro.plugins.discussions.message.MessageDao;
import com.norvatro.plugins.discussions.message.MessageImpl;
import com.norvatro.plugins.discussions.topic.Topic;
import com.norvatro.services.dao.fetchcontrol.FetchControl;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;
import com.norvatro.services.dao.fetchcontrol.IOrderFetchControl;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SQLMap implementation of MessageDao; the statements are qualified with MessageImpl's package.
 */
public class MessageDaoImpl extends SqlMapBaseDaoTemplate<Message> implements MessageDao {

	/**
	 * ORDER BY fragments of the message orderings, for controls that ask for one.
	 */
	private static final Map<Message.Ordering, String> MESSAGE_ORDER_RESOLVER;
	static {
		MESSAGE_ORDER_RESOLVER = new HashMap<Message.Ordering, String>();
		MESSAGE_ORDER_RESOLVER.put(Message.Ordering.CREATION_DATE_ASCENDING, "dmsg_created ASC, dmsg_id ASC");
		MESSAGE_ORDER_RESOLVER.put(Message.Ordering.CREATION_DATE_DESCENDING, "dmsg_created DESC, dmsg_id DESC");
	}

	public MessageDaoImpl(DaoManager daoManager) {
		super(daoManager, MessageImpl.class.getPackage().getName());
	}

	public Message get(int id) {
		return queryForObject("getMessage", id);
	}

	/**
	 * The messages of the topic, oldest first.
	 */
	public List<Message> get(Topic topic) {
		return queryForList("getTopicMessages", topic);
	}

	public FetchResult<Message> get(Topic topic, IFetchControl fetchControl) {
		IFetchControl control = fetchControl != null ? fetchControl : new FetchControl();
		if (control instanceof IOrderFetchControl) {
			((IOrderFetchControl) control).setOrderStatementResolver(MESSAGE_ORDER_RESOLVER);
		}
		control.setDaoParam("topic", topic);
		return queryForFetchResult("getTopicMessagesPage", "countTopicMessages", control);
	}

	public void create(Message message) {
		insert("insertMessage", message);
	}

	public void update(Message message) {
		update("updateMessage", message);
	}

	public void delete(Message message) {
		delete("deleteMessage", message);
	}

	public void deleteAll(Topic container) {
		delete("deleteTopicMessages", container);
	}

	/**
	 * The messages of the topics in the container and below it; for a topic, its own messages.
	 */
	public int countMessages(DiscussionContainer container) {
		return queryForCount("countContainerMessages", container);
	}

	public int countMessages(Topic container) {
		FetchControl control = new FetchControl();
		control.setDaoParam("topic", container);
		return queryForCount("countTopicMessages", control);
	}
}
