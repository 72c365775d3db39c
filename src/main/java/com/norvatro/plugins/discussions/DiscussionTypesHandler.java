/*
 * Picks the factory and DAO that match a discussion container's type: FORUM and TOPIC get their
 * own, and every other type gets the generic one. The overloads that take a container read its
 * type and delegate, so both routes always agree.
 */
package com.norvatro.plugins.discussions;

import com.norvatro.plugins.discussions.forum.ForumDao;
import com.norvatro.plugins.discussions.forum.ForumFactory;
import com.norvatro.plugins.discussions.topic.TopicDao;
import com.norvatro.plugins.discussions.topic.TopicFactory;
import com.norvatro.services.dao.DaoConfigurator;

/**
 * Helper class to handle different forum types.
 */
public class DiscussionTypesHandler {
    /**
     * The type must not be null, because a switch on a null enum throws NullPointerException.
     */
    public static DiscussionFactory getFactory(DiscussionContainer.Type containerType) {
        switch (containerType) {
            case FORUM:
                return ForumFactory.getInstance();
            case TOPIC:
                return TopicFactory.getInstance();
            default:
                return DiscussionFactory.getInstance();
        }
    }

    public static DiscussionFactory getFactory(DiscussionContainer container) {
        return getFactory(container.getType());
    }

    /**
     * DAOs come from DaoConfigurator by interface class, and the default branch asks for the base
     * DiscussionContainerDao.
     */
    public static DiscussionContainerDao getDao(DiscussionContainer.Type containerType) {
        switch (containerType) {
            case FORUM:
                return DaoConfigurator.getDao(ForumDao.class);
            case TOPIC:
                return DaoConfigurator.getDao(TopicDao.class);
            default:
                return DaoConfigurator.getDao(DiscussionContainerDao.class);
        }
    }

    public static DiscussionContainerDao getDao(DiscussionContainer container) {
        return getDao(container.getType());
    }
}
