package com.norvatro.plugins.discussions.topic;

import com.norvatro.plugins.discussions.DiscussionContainer;
import com.norvatro.plugins.discussions.DiscussionContainerDao;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;

import java.util.List;

/**
 * Access methods to retrieve, create, update and delete instances of the {@link Topic} class.
 */
public interface TopicDao extends DiscussionContainerDao<Topic> {
    /**
     * Gets the topic for the specified id
     * @param id The id of the topic
     * @return The topic or null if no topic is found
     */
    Topic get(int id);

    /**
     * Creates the topic entry in the database according to the data stored in the topic object. This does result
     * in the topic being persisted but does <b>not</b> persist its children.
     * @param topic The topic that is to be persisted
     */
    void create(Topic topic);

    /**
     * Updates an existing topic entry of the specified topic in the database
     * @param topic The topic that holds the information needed to update the topic entry
     */
    void update(Topic topic);

    /**
     * Deletes the topic entry of the passed topic 
     * @param topic The topic to delete
     */
    void delete(Topic topic);

    /**
     * Gets the topics, ordered by last modification, in the passed containers
     * @param fetchControl
     * @param parents The containers in which to search for topics
     * @return The topics contained in the containers
     */
    FetchResult<Topic> getLastModifiedTopics(IFetchControl fetchControl, List<DiscussionContainer> parents);

    /**
     * Gets the topics, ordered by creation date, in the passed containers
     * @param fetchControl
     * @param parents The containers in which to search for topics
     * @return The topics contained in the containers
     */
    FetchResult<Topic> getLastCreatedTopics(IFetchControl fetchControl, List<DiscussionContainer> parents);
}
