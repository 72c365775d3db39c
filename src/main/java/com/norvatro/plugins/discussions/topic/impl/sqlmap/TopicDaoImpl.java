/*
 * Stores and queries topics through iBATIS statements in the TopicImpl package namespace, adding
 * topic SQL on top of the shared container operations of DiscussionContainerDaoImpl. The two
 * listing methods put the control, the parent list and the TOPIC type into the control's DAO
 * parameters, then run a paged query that also counts results. Each write pairs the superclass
 * call with the topic statement, in a fixed order.
 */
package com.norvatro.plugins.discussions.topic.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.discussions.DiscussionContainer;
import com.norvatro.plugins.discussions.impl.sqlmap.DiscussionContainerDaoImpl;
import com.norvatro.plugins.discussions.topic.Topic;
import com.norvatro.plugins.discussions.topic.TopicDao;
import com.norvatro.plugins.discussions.topic.TopicImpl;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.FetchResultImpl;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;

import java.util.Collections;
import java.util.List;

public class TopicDaoImpl extends DiscussionContainerDaoImpl<Topic> implements TopicDao {
	
	/**
	 * Namespace prefix for statement ids, taken from the name of TopicImpl's package.
	 */
	private static final String NAMESPACE = TopicImpl.class.getPackage().getName();
	
	
	public TopicDaoImpl(final DaoManager daoManager) {
		super(daoManager);
	}
	
	@Override
	public Topic get(final int id) {
		return queryForObject(applyNamespace("getTopic", NAMESPACE), id);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public FetchResult<Topic> getLastModifiedTopics(IFetchControl control, List<DiscussionContainer> parents) {
		// A null or empty parent list returns an empty page with total 0 at the caller's start
		// offset, and no query is run.
		if (parents == null || parents.size() == 0) {
			return new FetchResultImpl<Topic>(Collections.<Topic> emptyList(), control.getStartResult(), 0);
		}
		control.setDaoParam("control", control);
		control.setDaoParam("parents", parents);
		control.setDaoParam("type", DiscussionContainer.Type.TOPIC);
		// The count statement name is passed without the namespace, and getLastCreatedTopics uses
		// the same one.
		return queryForFetchResult(applyNamespace("getLastModifiedTopics", NAMESPACE), "countLastModifiedChildren", control);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public FetchResult<Topic> getLastCreatedTopics(IFetchControl control, List<DiscussionContainer> parents) {
		if (parents == null || parents.size() == 0) {
			return new FetchResultImpl<Topic>(Collections.<Topic> emptyList(), control.getStartResult(), 0);
		}
		control.setDaoParam("control", control);
		control.setDaoParam("parents", parents);
		control.setDaoParam("type", DiscussionContainer.Type.TOPIC);
		return queryForFetchResult(applyNamespace("getLastCreatedTopics", NAMESPACE), "countLastModifiedChildren", control);
	}
	
	@Override
	public void create(Topic topic) {
		// The container part is created first, then the topic row.
		super.create(topic);
		this.insert(applyNamespace("insertTopic", NAMESPACE), topic);
	}
	
	@Override
	public void update(Topic topic) {
		super.update(topic);
		this.update(applyNamespace("updateTopic", NAMESPACE), topic);
	}
	
	@Override
	public void delete(Topic topic) {
		// Reverse of create: the topic row is deleted before the container part.
		this.delete(applyNamespace("deleteTopic", NAMESPACE), topic);
		super.delete(topic);
	}
	
}
