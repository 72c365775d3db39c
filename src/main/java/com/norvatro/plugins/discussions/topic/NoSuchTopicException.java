package com.norvatro.plugins.discussions.topic;

import com.norvatro.plugins.discussions.DiscussionsException;
import com.norvatro.services.language.KeywordConstants;

/**
 * Raised when a request is issued that refers to a topic that doesn't exist
 * @see com.norvatro.services.language.KeywordConstants#EXCEPTION_NO_SUCH_TOPIC
 */
public class NoSuchTopicException extends DiscussionsException {

    /**
     * Creates a new NoSuchTopicException
     * @param topicId The id of the topic
     */
    public NoSuchTopicException(int topicId) {
        // The topic id is handed to the keyword as its argument, so the localized text can name
        // the missing topic.
        super(KeywordConstants.EXCEPTION_NO_SUCH_TOPIC, topicId);
    }
}
