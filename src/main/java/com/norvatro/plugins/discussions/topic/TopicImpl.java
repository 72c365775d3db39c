/*
 * Implements a discussion topic: a container, normally under a forum, that holds messages, can be
 * closed, and tells observers when it is updated or deleted. Message reads go through
 * MessageFactory or MessageDao, while the topic itself is stored and removed through the TopicDao
 * that getDao returns. Most public methods carry a permission annotation or are marked @Unchecked,
 * and four inherited getters are overridden only to attach a check aimed at the owning forum.
 * Observers hear of changes two ways: global change events through the EventNotifier service, and
 * a per-instance list of Topic property listeners. When the class loads, a static initializer
 * registers AspectWerkz join points for a set of its methods.
 */
package com.norvatro.plugins.discussions.topic;

import com.norvatro.domain.IChild;
import com.norvatro.plugins.discussions.DiscussionContainer;
import com.norvatro.plugins.discussions.DiscussionContainerImpl;
import com.norvatro.plugins.discussions.DiscussionContainerTree;
import com.norvatro.plugins.discussions.forum.ForumImpl;
import com.norvatro.plugins.discussions.message.Message;
import com.norvatro.plugins.discussions.message.MessageDao;
import com.norvatro.plugins.discussions.message.MessageFactory;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.Secured;
import com.norvatro.security.Unchecked;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;
import com.norvatro.services.dao.fetchcontrol.SingleOrderFetchControl;
import com.norvatro.util.propertychange.PropertyChangeListener;
import com.norvatro.util.propertychange.PropertyChangeListenerList;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;

import java.util.Calendar;
import java.util.List;

@Secured
public class TopicImpl
        extends DiscussionContainerImpl implements Topic {

    /**
     * Starts open. setClosed only changes this field in memory; update is the method that hands
     * the topic to the DAO.
     */
    private boolean closed = false;

    /**
     * Listeners are held per topic instance, so each loaded Topic object keeps its own
     * subscribers, and only update fires them.
     */
    private PropertyChangeListenerList<Topic, TopicProperty, Object> propertyChangeListeners =
            new PropertyChangeListenerList<Topic, TopicProperty, Object>();

    /**
     * Leaves parent, tree and name unset; only the other constructor fills them in through the
     * superclass.
     */
    public TopicImpl() {
    }

    public TopicImpl(DiscussionContainer parent,
                        DiscussionContainerTree tree, String name) {
        // The container type is fixed to TOPIC here, so callers cannot build a topic that reports
        // another type.
        super(parent, tree, Type.TOPIC, name);
    }

    @Override
    protected TopicDao getDao() {
        // Looked up on each call rather than cached in a field, so every DAO use in this class
        // goes through DaoConfigurator.
        return DaoConfigurator.getDao(TopicDao.class);
    }

    @MethodPermission(type = PermissionConstants.DISCUSSION_TOPIC_EDIT)
    @Privileged
    @Override
    public void setName(final String name) {
        // Overridden only so the topic edit permission applies; the renaming itself is inherited
        // unchanged.
        super.setName(name);
    }


    @Unchecked
    @Override
    public boolean isClosed() {
        return closed;
    }

    @MethodPermission(type = PermissionConstants.DISCUSSION_TOPIC_CLOSE)
    @Override
    public void setClosed(final boolean closed) {
        // A plain assignment with no event or DAO call; call update afterwards if the change must
        // be stored and announced.
        this.closed = closed;
    }

    @MethodPermission(type = PermissionConstants.DISCUSSION_MESSAGE_OVERVIEW)
    @Override
    public List<Message> getMessages() {
        // Loads the whole message list through the factory; use the fetch-control overload to page
        // or order large topics.
        return MessageFactory.getInstance().getMessages(this);
    }

    @MethodPermission(type = PermissionConstants.DISCUSSION_MESSAGE_OVERVIEW)
    @Override
    public FetchResult<Message> getMessages(
            final IFetchControl fetchControl) {
        // The fetch control decides window and order; the result wraps the selected messages, as
        // getFirstMessage relies on.
        return MessageFactory.getInstance().getMessages(this, fetchControl);
    }

    @Unchecked
    @Override
    public ForumImpl getForum() {
        // The parent is cast to ForumImpl, so a parent of any other type raises
        // ClassCastException, and a null parent yields null.
        return (ForumImpl) getParent();
    }

    @MethodPermission(type = PermissionConstants.DISCUSSION_TOPIC_EDIT)
    @Override
    public void update() {
        // The DAO write comes first, so observers notified below see the stored state; if it
        // throws, no event is sent.
        getDao().update(this);
        // Non-veto listeners are only informed after the fact and cannot stop the change, unlike
        // the veto pass in delete.
        ServiceLocator.
                getService(EventNotifier.class).
                notifyNonVetoListeners(
                        new ChangeObject(this, ObservableType.MODIFIED));
        // Old and new values are both null, so STATE listeners get only a signal that the topic
        // changed and must read whatever they need from it.
        propertyChangeListeners.firePropertyChange(
                this, TopicProperty.STATE, null, null);
    }

    @MethodPermission(type = PermissionConstants.DISCUSSION_TOPIC_DELETE)
    @Privileged
    @Override
    public void delete() throws VetoException {
        // Veto listeners run before anything is removed; a VetoException thrown here leaves the
        // topic and its messages untouched.
        ServiceLocator.getService(EventNotifier.class).
                notifyVetoListeners(
                        new ChangeObject(this, ObservableType.DELETE));
        // Messages are deleted before the topic itself so none is left pointing at a removed
        // topic.
        MessageFactory.getInstance().deleteMessages(this);
        // Only after both removals succeed do non-veto listeners hear of the deletion below.
        getDao().delete(this);
        ServiceLocator.getService(EventNotifier.class).
                notifyNonVetoListeners(
                        new ChangeObject(this, ObservableType.DELETE));
    }

    @MethodPermission(type = PermissionConstants.DISCUSSION_MESSAGE_OVERVIEW)
    @Override
    public int getMessageCount() {
        // Counts in the DAO instead of loading messages, so it avoids building the list that
        // getMessages returns.
        return DaoConfigurator.getDao(MessageDao.class).countMessages(this);
    }

    @Unchecked
    @Override
    public IChild[] getIChildren() {
        // Goes through getMessages, so the full list is loaded and the message overview check on
        // that method applies as well.
        final List<Message> messages = getMessages();
        // The target array is sized to the list, so toArray fills it in place; for an empty topic
        // this returns an empty array, not null.
        return (IChild[]) messages.toArray(new Message[messages.size()]);
    }

    @Override
    public String toString() {
        // Built from the id alone, for example id 42 gives "Topic-42"; the name is left out.
        return "Topic-" + getId();
    }

    @Unchecked
    @Override
    public void addPropertyChangeListener(
            PropertyChangeListener<Topic, TopicProperty, Object> listener) {
        // @Unchecked, so any caller may subscribe; listeners receive the STATE notice that update
        // fires.
        propertyChangeListeners.addPropertyChangeListener(listener);
    }

    @Unchecked
    @Override
    public void removePropertyChangeListener(
            PropertyChangeListener<Topic, TopicProperty, Object> listener) {
        // Removes a listener previously added; the list class decides what happens for one never
        // added.
        propertyChangeListeners.removePropertyChangeListener(listener);
    }

    @MethodPermission(type = PermissionConstants.DISCUSSION_MESSAGE_OVERVIEW)
    @Override
    public Message getFirstMessage() {
        // Requests a one-message window ordered from oldest to newest, so the single element is
        // the earliest by creation date.
        SingleOrderFetchControl fc = new SingleOrderFetchControl();
        fc.setMaxResults(1);
        // The window starts at result 1 as the fetch control counts it; maxResults of 1 keeps the
        // fetch to a single message.
        fc.setStartResult(1);
        fc.setOrder(Message.Ordering.CREATION_DATE_ASCENDING);
        // Index 0 is read directly, so the window must hold at least one message for this call to
        // succeed.
        return getMessages(fc).getObjects().get(0);
    }


    /**
     * The permission target is the owning forum from getForum, so a user needs topic overview
     * rights there to read this date.
     */
    @MethodPermission(
            type = PermissionConstants.DISCUSSION_TOPIC_OVERVIEW,
            target = "this.getForum()")
    @Privileged
    @Override
    public Calendar getModificationDate() {
        // Delegates to the inherited value; the override exists to carry the annotations above.
        return super.getModificationDate();
    }

    /**
     * Same forum-targeted overview check as the other audit getters, placed on the last modifier.
     */
    @MethodPermission(
            type = PermissionConstants.DISCUSSION_TOPIC_OVERVIEW,
            target = "this.getForum()")
    @Privileged
    @Override
    public User getLastModifier() {
        // Returns the inherited value unchanged.
        return super.getLastModifier();
    }

    /**
     * Creation date is guarded by the same overview permission checked on the forum.
     */
    @MethodPermission(
            type = PermissionConstants.DISCUSSION_TOPIC_OVERVIEW,
            target = "this.getForum()")
    @Privileged
    @Override
    public Calendar getCreationDate() {
        // Returns the inherited value unchanged.
        return super.getCreationDate();
    }

    /**
     * The creator is guarded by the same overview permission checked on the forum.
     */
    @MethodPermission(
            type = PermissionConstants.DISCUSSION_TOPIC_OVERVIEW,
            target = "this.getForum()")
    @Privileged
    @Override
    public User getCreator() {
        // Returns the inherited value unchanged.
        return super.getCreator();
    }

    // registers the AspectWerkz join points of this class
    static {
        // Any failure, checked or not, is passed to rethrow so it leaves the initializer without
        // being wrapped in a checked type.
        try {
            // joinPointClass must be assigned before initJoinPoints runs, because each
            // registration below reads it.
            joinPointClass = Class
                    .forName("com.norvatro.plugins.discussions.topic.TopicImpl");
            // Registration happens once, when the class is first initialized, before any instance
            // method runs.
            initJoinPoints();
        } catch (Throwable t) {
            // rethrow never returns normally; the throw keyword is there so the compiler treats
            // the block as ending here.
            throw rethrow(t);
        }
    }

    /**
     * Each loadJoinPoint call names a method of this class twice, with its JVM descriptor,
     * followed by fixed numeric arguments and a join point class name; the descriptor must match
     * the method's real signature for the right method to be bound.
     */
    private static final void initJoinPoints() {
        org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager.loadJoinPoint(
                1
                ,
                joinPointClass,
                "setName"
                ,
                "(Ljava/lang/String;)V"
                ,
                1

                ,
                "com/norvatro/plugins/discussions/topic/TopicImpl"
                ,
                "setName"
                ,
                "(Ljava/lang/String;)V"
                ,
                1
                , 1618486575,
                "com/norvatro/plugins/discussions/topic/TopicImpl_1__1184972270_1618486575___AW_JoinPoint"
        );
        // Registers setClosed, whose descriptor "(Z)V" means it takes a boolean and returns void.
        org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager.loadJoinPoint(
                1
                ,
                joinPointClass,
                "setClosed"
                ,
                "(Z)V"
                ,
                1

                ,
                "com/norvatro/plugins/discussions/topic/TopicImpl"
                ,
                "setClosed"
                ,
                "(Z)V"
                ,
                1
                , 353234679,
                "com/norvatro/plugins/discussions/topic/TopicImpl_1__1582835859_353234679___AW_JoinPoint"
        );
        // Registers the no-argument getMessages returning a List, distinguished from the overload
        // below only by its descriptor.
        org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager.loadJoinPoint(
                1
                ,
                joinPointClass,
                "getMessages"
                ,
                "()Ljava/util/List;"
                ,
                1

                ,
                "com/norvatro/plugins/discussions/topic/TopicImpl"
                ,
                "getMessages"
                ,
                "()Ljava/util/List;"
                ,
                1
                , -278870191,
                "com/norvatro/plugins/discussions/topic/TopicImpl_1_1390415988__278870191___AW_JoinPoint"
        );
        // Registers the overload that takes an IFetchControl and returns a FetchResult.
        org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager.loadJoinPoint(
                1
                ,
                joinPointClass,
                "getMessages"
                ,
                "(Lcom/norvatro/services/dao/fetchcontrol/IFetchControl;)Lcom/norvatro/services/dao/fetchcontrol/FetchResult;"
                ,
                1

                ,
                "com/norvatro/plugins/discussions/topic/TopicImpl"
                ,
                "getMessages"
                ,
                "(Lcom/norvatro/services/dao/fetchcontrol/IFetchControl;)Lcom/norvatro/services/dao/fetchcontrol/FetchResult;"
                ,
                1
                , 576539672,
                "com/norvatro/plugins/discussions/topic/TopicImpl_1_1284119448_576539672___AW_JoinPoint"
        );
        // Registers update, a no-argument void method.
        org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager.loadJoinPoint(
                1
                ,
                joinPointClass,
                "update"
                ,
                "()V"
                ,
                1

                ,
                "com/norvatro/plugins/discussions/topic/TopicImpl"
                ,
                "update"
                ,
                "()V"
                ,
                1
                , -838845634,
                "com/norvatro/plugins/discussions/topic/TopicImpl_1__1949253108__838845634___AW_JoinPoint"
        );
        // Registers delete, whose descriptor shows no arguments and a void return.
        org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager.loadJoinPoint(
                1
                ,
                joinPointClass,
                "delete"
                ,
                "()V"
                ,
                1

                ,
                "com/norvatro/plugins/discussions/topic/TopicImpl"
                ,
                "delete"
                ,
                "()V"
                ,
                1
                , -1335457760,
                "com/norvatro/plugins/discussions/topic/TopicImpl_1__358764054__1335457760___AW_JoinPoint"
        );
        org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager.loadJoinPoint(
                1
                ,
                joinPointClass,
                "getMessageCount"
                ,
                "()I"
                ,
                1

                ,
                "com/norvatro/plugins/discussions/topic/TopicImpl"
                ,
                "getMessageCount"
                ,
                "()I"
                ,
                1
                , -1250735794,
                "com/norvatro/plugins/discussions/topic/TopicImpl_1__36128022__1250735794___AW_JoinPoint"
        );
        // Registers getFirstMessage, returning a single Message.
        org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager.loadJoinPoint(
                1
                ,
                joinPointClass,
                "getFirstMessage"
                ,
                "()Lcom/norvatro/plugins/discussions/message/Message;"
                ,
                1

                ,
                "com/norvatro/plugins/discussions/topic/TopicImpl"
                ,
                "getFirstMessage"
                ,
                "()Lcom/norvatro/plugins/discussions/message/Message;"
                ,
                1
                , 495024297,
                "com/norvatro/plugins/discussions/topic/TopicImpl_1_1424290849_495024297___AW_JoinPoint"
        );
        // Registers getModificationDate, the first of the four forum-checked audit getters.
        org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager.loadJoinPoint(
                1
                ,
                joinPointClass,
                "getModificationDate"
                ,
                "()Ljava/util/Calendar;"
                ,
                1

                ,
                "com/norvatro/plugins/discussions/topic/TopicImpl"
                ,
                "getModificationDate"
                ,
                "()Ljava/util/Calendar;"
                ,
                1
                , 82716231,
                "com/norvatro/plugins/discussions/topic/TopicImpl_1_877648882_82716231___AW_JoinPoint"
        );
        // Registers getLastModifier, returning a User.
        org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager.loadJoinPoint(
                1
                ,
                joinPointClass,
                "getLastModifier"
                ,
                "()Lcom/norvatro/plugins/usermanagement/user/api/User;"
                ,
                1

                ,
                "com/norvatro/plugins/discussions/topic/TopicImpl"
                ,
                "getLastModifier"
                ,
                "()Lcom/norvatro/plugins/usermanagement/user/api/User;"
                ,
                1
                , 1909547672,
                "com/norvatro/plugins/discussions/topic/TopicImpl_1__1756896767_1909547672___AW_JoinPoint"
        );
        // Registers getCreationDate, returning a Calendar.
        org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager.loadJoinPoint(
                1
                ,
                joinPointClass,
                "getCreationDate"
                ,
                "()Ljava/util/Calendar;"
                ,
                1

                ,
                "com/norvatro/plugins/discussions/topic/TopicImpl"
                ,
                "getCreationDate"
                ,
                "()Ljava/util/Calendar;"
                ,
                1
                , 2020419702,
                "com/norvatro/plugins/discussions/topic/TopicImpl_1_1253344885_2020419702___AW_JoinPoint"
        );
        // Registers getCreator, returning a User.
        org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager.loadJoinPoint(
                1
                ,
                joinPointClass,
                "getCreator"
                ,
                "()Lcom/norvatro/plugins/usermanagement/user/api/User;"
                ,
                1

                ,
                "com/norvatro/plugins/discussions/topic/TopicImpl"
                ,
                "getCreator"
                ,
                "()Lcom/norvatro/plugins/usermanagement/user/api/User;"
                ,
                1
                , 1500503735,
                "com/norvatro/plugins/discussions/topic/TopicImpl_1__932639250_1500503735___AW_JoinPoint"
        );
        // Registers getForum with a descriptor whose return type is Forum, not the ForumImpl the
        // source method declares.
        org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager.loadJoinPoint(
                1
                ,
                joinPointClass,
                "getForum"
                ,
                "()Lcom/norvatro/plugins/discussions/forum/Forum;"
                ,
                4161

                ,
                "com/norvatro/plugins/discussions/topic/TopicImpl"
                ,
                "getForum"
                ,
                "()Lcom/norvatro/plugins/discussions/forum/Forum;"
                ,
                4161
                , -629769837,
                "com/norvatro/plugins/discussions/topic/TopicImpl_1_1296096811__629769837___AW_JoinPoint"
        );
    }

    /**
     * A blank static final: Java allows it because the static initializer above assigns it exactly
     * once.
     */
    private static final Class joinPointClass;

    /**
     * The type parameter is inferred as RuntimeException at the call site, so callers need not
     * declare the checked throwables that may pass through.
     */
    private static <T extends Throwable>
    RuntimeException rethrow(Throwable t)
            throws T {
        // The cast to T is unchecked and does nothing at run time, so the original throwable is
        // thrown with its real type.
        throw (T) t;
    }

}
