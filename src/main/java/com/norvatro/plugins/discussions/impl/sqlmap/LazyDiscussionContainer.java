/*
 * Lazy proxy for a discussion container known only by id. The constructor asks
 * DiscussionContainerDao for the concrete class of that id, so the proxy subclasses the right
 * implementation. Because of this, building a proxy already costs one DAO lookup. load fetches the
 * real container through DiscussionFactory.
 */
package com.norvatro.plugins.discussions.impl.sqlmap;

import com.norvatro.plugins.discussions.DiscussionContainerDao;
import com.norvatro.plugins.discussions.DiscussionFactory;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.dao.impl.sqlmap.instrumentation.BaseLazyLoader;

public class LazyDiscussionContainer extends BaseLazyLoader {
	private final int id;
	private final Class<?> clazz;

    public LazyDiscussionContainer(int id) {
    	this.id = id;
    	clazz = DaoConfigurator.getDao(DiscussionContainerDao.class).getClassForId(id);
        setInitialValue("id", id);
    }

    protected Class<?> getSuperClass() {
    	return clazz;
    }

    protected Object load() throws Exception {
		return DiscussionFactory.getInstance().getContainer(id);
	}

	/**
	 * Wraps a new loader for the id in a proxy through BaseLazyLoader.newInstance.
	 */
	public static Object getInstance(int id) {
		return BaseLazyLoader.newInstance(new LazyDiscussionContainer(id));
	}
}
