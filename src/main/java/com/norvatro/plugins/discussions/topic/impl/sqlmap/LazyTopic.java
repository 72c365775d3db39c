/*
 * Creates a lazily loaded topic from only its id. The id is preset as an initial value and
 * TopicImpl is given as the superclass. load fetches the full topic through TopicFactory.
 */
package com.norvatro.plugins.discussions.topic.impl.sqlmap;

import com.norvatro.plugins.discussions.topic.TopicFactory;
import com.norvatro.plugins.discussions.topic.TopicImpl;
import com.norvatro.services.dao.impl.sqlmap.instrumentation.BaseLazyLoader;

public class LazyTopic extends BaseLazyLoader {
	
	private final int id;
	
	public LazyTopic(final int id) {
		this.id = id;
		setInitialValue("id", id);
	}
	
	@Override
	protected Class<?> getSuperClass() {
		return TopicImpl.class;
	}
	
	@Override
	protected Object load() throws Exception {
		return TopicFactory.getInstance().getTopic(this.id);
	}
	
	public static Object getInstance(final int id) {
		return newInstance(new LazyTopic(id));
	}
	
}
