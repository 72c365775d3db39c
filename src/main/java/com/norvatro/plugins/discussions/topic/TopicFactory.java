package com.norvatro.plugins.discussions.topic;

import com.norvatro.Transactional;
import com.norvatro.WisException;
import com.norvatro.plugins.discussions.DiscussionContainer;
import com.norvatro.plugins.discussions.DiscussionContainerTree;
import com.norvatro.plugins.discussions.DiscussionFactory;
import com.norvatro.plugins.discussions.forum.Forum;
import com.norvatro.plugins.discussions.message.MessageFactory;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.Secured;
import com.norvatro.security.SecurityUtils;
import com.norvatro.security.Unchecked;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.vetoable.VetoException;

import java.util.Collections;
import java.util.List;

/**
 * This {@link TopicFactory} handles the retrieval and creation of topics in the repository
 */
@Secured
public class TopicFactory extends DiscussionFactory {
    /**
     * The singleton
     */
    private static TopicFactory instance = new TopicFactory();

    /**
     * Creates a new TopicFactory
     */
    private TopicFactory() {
    }

    /**
     * Gets the one and only instance of the {@link TopicFactory}
     * @return The topic factory
     */
    @Unchecked
    public static TopicFactory getInstance() {
        // The instance is created in the static initializer, so no locking is needed here.
        return instance;
    }

    /**
     * Gets the dao for {@link Topic} instances
     * @return The topic dao
     */
    private TopicDao getDao() {
        // The DAO is looked up on every call, not cached in the factory.
        return DaoConfigurator.getDao(TopicDao.class);
    }

    @Override
    protected DiscussionContainer createRootContainer(DiscussionContainerTree tree, String name) {
        // A root topic has no forum, only the tree. It is stored directly, without the pre/post
        // create logic or first message that createTopic adds.
        TopicImpl topic = new TopicImpl(null, tree, name);
        getDao().create(topic);
        return topic;
    }

    /**
     * Creates a new topic in the specified forum
     * @param forum The forum for which the topic is to be created
     * @param topicName The name of the topic
     * @param body The text of the first message
     * @return The created topic
     * @throws WisException Is thrown if the topic creation fails
     */
    @Transactional
    @MethodPermission(type = PermissionConstants.DISCUSSION_TOPIC_ADD, target = "args[0]")
    public Topic createTopic(Forum forum, String topicName, String body) throws WisException {
        Topic topic = new TopicImpl(forum, forum.getTree(), topicName);
        try {
            // Order matters: pre-create logic may veto before anything is stored, the topic must
            // exist before its first message is created, and post-create logic runs only once both
            // succeeded.
            doPreCreateLogic(topic);
            getDao().create(topic);
            createFirstMessage(topic, body);
            doPostCreateLogic(topic);
        } catch (VetoException e) {
            // A veto from any step, including the first message, becomes a WisException naming the
            // topic. Other WisExceptions pass through unchanged.
            throw new WisException(KeywordConstants.EXCEPTION_FORUM_TOPIC_CREATION_FAILED.getLocalized(new String[] {topicName}));
        }
        return topic;
    }

    /**
     * Privileged method to create the first message.
     * @param topic The topic that was just created
     * @param body The text of the message
     * @throws com.norvatro.vetoable.VetoException Is thrown if the creation is vetoed
     * @throws com.norvatro.WisException Is thrown if the creation fails
     */
    @Privileged
    private void createFirstMessage(Topic topic, String body) throws VetoException, WisException {
        MessageFactory.getInstance().createMessage(topic, body);
    }

    /**
     * Gets a topic for the passed topic id. No permission check is performed here.
     * @param id The id of the topic
     * @return The topic
     * @throws NoSuchTopicException Raised if the topic id is unknown
     */
    @Unchecked
    public Topic getTopic(int id) throws NoSuchTopicException {
        Topic result = getDao().get(id);
        // The DAO returns null for unknown ids; this turns that into an exception, so callers
        // never receive null.
        if (result == null) {
            throw new NoSuchTopicException(id);
        }

        return result;
    }

    /**
     * Gets the last modified topics within a single container.
     *
     * @param fetchControl Holds information what and how many topics are fetched
     * @param parent    The parent-Container
     * @return A list of the <code>fetchSize</code> recent topics
     */
    @MethodPermission(type = PermissionConstants.DISCUSSION_TOPIC_OVERVIEW, target = "args[1]")
    public FetchResult<Topic> getLastModifiedTopics(IFetchControl fetchControl, DiscussionContainer parent) {
        // Wraps the single parent in a list. The list overload checks the permission on each
        // container again.
        return getLastModifiedTopics(fetchControl, Collections.singletonList(parent));
    }

    /**
     * Gets the last modified topics within multiple containers.
     *
     * @param fetchControl Holds information what and how many topics are fetched
     * @param parents   The parent-Containers
     * @return A list of the <code>fetchSize</code> recent topics
     */
    @Unchecked
    public FetchResult<Topic> getLastModifiedTopics(IFetchControl fetchControl, List<DiscussionContainer> parents) {
        // This overload is unchecked by annotation, so each container is checked here. One denied
        // container fails the whole call before the DAO is queried. An empty list performs no
        // check.
        for (DiscussionContainer container : parents) {
            SecurityUtils.checkPermission(container, PermissionConstants.DISCUSSION_TOPIC_OVERVIEW);
        }

        return getDao().getLastModifiedTopics(fetchControl, parents);
    }

    /**
     * Gets the last created topics within a single container.
     *
     * @param fetchControl Holds information what and how many topics are fetched
     * @param parent    The parent-Container
     * @return A list of the <code>fetchSize</code> recent topics
     */
    @MethodPermission(type = PermissionConstants.DISCUSSION_TOPIC_OVERVIEW, target = "args[1]")
    public FetchResult<Topic> getLastCreatedTopics(IFetchControl fetchControl, DiscussionContainer parent) {
        return getLastCreatedTopics(fetchControl, Collections.singletonList(parent));
    }

    /**
     * Gets the last created topics within multiple containers.
     *
     * @param fetchControl Holds information what and how many topics are fetched
     * @param parents   The parent-Containers
     * @return A list of the <code>fetchSize</code> recent topics
     */
    @Unchecked
    public FetchResult<Topic> getLastCreatedTopics(IFetchControl fetchControl, List<DiscussionContainer> parents) {
        // Same per-container check as getLastModifiedTopics; one denied container fails the whole
        // call.
        for (DiscussionContainer container : parents) {
            SecurityUtils.checkPermission(container, PermissionConstants.DISCUSSION_TOPIC_OVERVIEW);
        }

        return getDao().getLastCreatedTopics(fetchControl, parents);
    }
}
