package com.norvatro.plugins.discussions.message;

import com.norvatro.plugins.discussions.DiscussionContainer;
import com.norvatro.plugins.discussions.topic.Topic;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;

import java.util.List;

/**
 * Dao for retrieving and persisting messages to and from the database
 */
public interface MessageDao {
    /**
     * MessageFactory.getMessage treats a null result as an unknown id and throws
     * NoSuchMessageException.
     */
    Message get(int id);

    /**
     * Retrieve all messages belonging to a specific topic.
     *
     *
     * @param topic the topic which the messages are related to.
     * @return The list of messages associated with the given topic.
     */
    List<Message> get(Topic topic);

    /**
     * Called by MessageFactory.createMessage between pre-create and post-create logic, inside a
     * transactional method.
     */
    void create(Message message);

    void update(Message message);

    void delete(Message message);

    /**
     * Deletes all the messages associated with a topic object.
     *
     *
     * @param container the topic the related messages are to be deleted
     */
    void deleteAll(Topic container);

    /**
     * Counts the number of messages in a discussion container
     *
     *
     * @param container the container to count the messages in
     * @return The number of messages in the given discussion container
     */
    int countMessages(DiscussionContainer container);

    /**
     * Retrieve the messages that occur in a topic, controlled by the given
     * fetch control.
     */
    FetchResult<Message> get(Topic topic, IFetchControl fetchControl);

    /**
     * Counts the number of messages on a topic.
     */
    int countMessages(Topic container);
}
