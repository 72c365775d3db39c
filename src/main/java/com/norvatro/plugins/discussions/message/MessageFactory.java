/*
 * Controls access to discussion messages. Reads and deletes go straight to MessageDao. Creation
 * builds a MessageImpl, inserts it, notifies listeners and stamps the topic's modification date.
 * Each secured public method forwards to an AspectWerkz join point class that is registered in the
 * static initializer. The annotated body of each such method lives in a package-private method
 * alongside it. One instance exists and is returned by getInstance.
 */
package com.norvatro.plugins.discussions.message;

import com.norvatro.Transactional;
import com.norvatro.WisException;
import com.norvatro.plugins.AbstractFactoryLogic;
import com.norvatro.plugins.discussions.topic.Topic;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.Secured;
import com.norvatro.security.SystemPermission;
import com.norvatro.security.Unchecked;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;

import java.util.List;

/**
 * Factory to control access to messages
 */
@Secured
public class MessageFactory extends AbstractFactoryLogic {

    /**
     * Does not go through a join point. A null from the DAO becomes NoSuchMessageException
     * carrying the requested id, so callers never receive null.
     */
    @Unchecked
    public Message getMessage(int id) throws NoSuchMessageException {

        Message message = getDao().get(id);
        if (message == null)
            throw new NoSuchMessageException(id);
        return message;
    }

    /**
     * Looks the DAO up from DaoConfigurator on every call instead of holding it in a field.
     */
    @SuppressWarnings({"unchecked"})
    protected MessageDao getDao() {

        return DaoConfigurator.getDao(MessageDao.class);
    }

    /**
     * Adds no checks, but createMessage still calls it before the insert.
     */
    @Override
    protected void doPreCreateLogic(Object newObj) throws VetoException, WisException {
    }

    /**
     * Runs after the insert. Veto listeners hear of the creation first, so a VetoException stops
     * the flow before the topic is touched. Then the topic date is set and saved, and only after
     * that are non-veto listeners told. newObj must be a Message, or the cast fails after the veto
     * listeners have already run.
     */
    @Override
    protected void doPostCreateLogic(Object newObj) throws VetoException, WisException {

        ServiceLocator.getService(EventNotifier.class).notifyVetoListeners(new ChangeObject(newObj,ObservableType.CREATED));

        initMessageModificationDate((Message) newObj);

        ServiceLocator.getService(EventNotifier.class).notifyNonVetoListeners(new ChangeObject(newObj,ObservableType.CREATED));
    }


    // AspectWerkz weaving: the public methods delegate to generated join point
    // classes, which call back into the aw$original$ methods by name.

    private final static MessageFactory instance;
    /**
     * Passed to every loadJoinPoint call, so it is assigned first in the static block, before
     * initJoinPoints reads it.
     */
    private static final Class m_nJoinPointClass;
    static {
        try {
            m_nJoinPointClass = Class.forName("com.norvatro.plugins.discussions.message.MessageFactory");
            initJoinPoints();
            // The instance is built only after every join point is registered.
            instance = new MessageFactory();
        } catch (Throwable t) {
            // rethrow throws t unchanged, checked or not. Writing it as a throw lets the final
            // fields count as definitely assigned.
            throw rethrow(t);
        }
    }

    /**
     * Package-private bridge that lets classes in this package reach the private
     * initMessageModificationDate.
     */
    void aw$INVOKE$_AW_$initMessageModificationDate_1806881560com_norvatro_plugins_discussions_message_MessageFactory(Message message) {
        initMessageModificationDate(message);
    }

    /**
     * Private, so the static instance is the only one.
     */
    private MessageFactory() {
        super();
    }

    @Unchecked
    public static MessageFactory getInstance() {
        return instance;
    }


    /**
     * Body of getMessages(Topic): returns the DAO's list for the topic. The permission target
     * args[0] is the topic.
     */
    @MethodPermission(type=PermissionConstants.DISCUSSION_MESSAGE_OVERVIEW, target="args[0]")
     List<Message> aw$original$_AW_$getMessages$_AW_$com_norvatro_plugins_discussions_message_MessageFactory(Topic topic) {return getDao().get(topic);}
    /**
     * Public entry point that forwards through its join point class. The annotations repeat those
     * on the body above.
     */
    @MethodPermission(type=PermissionConstants.DISCUSSION_MESSAGE_OVERVIEW, target="args[0]")
    
    public List<Message> getMessages(Topic topic) {  return com.norvatro.plugins.discussions.message.MessageFactory_1_398601713__531040152___AW_JoinPoint.invoke(this, topic, this);  }

    /**
     * Body of the paged variant: the fetch control goes to the DAO unchanged and its FetchResult
     * is returned.
     */
    @MethodPermission(type=PermissionConstants.DISCUSSION_MESSAGE_OVERVIEW, target="args[0]")
     FetchResult<Message> aw$original$_AW_$getMessages$_AW_$com_norvatro_plugins_discussions_message_MessageFactory(Topic topic, IFetchControl fetchControl) {return getDao().get(topic, fetchControl);}
    @MethodPermission(type=PermissionConstants.DISCUSSION_MESSAGE_OVERVIEW, target="args[0]")
    
    public FetchResult<Message> getMessages(Topic topic, IFetchControl fetchControl) {  return com.norvatro.plugins.discussions.message.MessageFactory_1_1596899029__163814293___AW_JoinPoint.invoke(this, topic, fetchControl, this);  }

    /**
     * Body of createMessage: runs as a transaction and requires DISCUSSION_MESSAGE_ADD on the
     * topic.
     */
    @Transactional
    @MethodPermission(type=PermissionConstants.DISCUSSION_MESSAGE_ADD, target="args[0]")
     Message aw$original$_AW_$createMessage$_AW_$com_norvatro_plugins_discussions_message_MessageFactory(Topic topic, String body) throws VetoException, WisException {
        // create the message and persist it in the dao
        MessageImpl message = new MessageImpl(topic, body);
        // A no-op today, but it keeps the create sequence as pre-create, insert, post-create.
        doPreCreateLogic(message);
        getDao().create(message);
        // Must follow the insert, so that listeners and the topic update see a message that has
        // already been passed to the DAO.
        doPostCreateLogic(message);

        return message;
    }
    @Transactional
    @MethodPermission(type=PermissionConstants.DISCUSSION_MESSAGE_ADD, target="args[0]")
    
    public Message createMessage(Topic topic, String body) throws VetoException, WisException {  return com.norvatro.plugins.discussions.message.MessageFactory_1__260968942_128669359___AW_JoinPoint.invoke(this, topic, body, this);  }

    /**
     * Body of deleteMessages: removes every message of the topic in one DAO call. It needs system
     * permission rather than a discussion permission.
     */
    @SystemPermission
     void aw$original$_AW_$deleteMessages$_AW_$com_norvatro_plugins_discussions_message_MessageFactory(Topic topic) {

        getDao().deleteAll(topic);
    }
    @SystemPermission
    
    public void deleteMessages(Topic topic) {  com.norvatro.plugins.discussions.message.MessageFactory_1_1954381025_1760238603___AW_JoinPoint.invoke(this, topic, this);  }

    /**
     * Copies the message's creation date onto its topic and saves the topic.
     */
    @Privileged
     void aw$original$_AW_$initMessageModificationDate$_AW_$com_norvatro_plugins_discussions_message_MessageFactory(Message message) {
        message.getTopic().setModificationDate(message.getCreationDate());
        try {
            message.getTopic().update();
        } catch (Exception error) {
            // Wrapping keeps the throws clause empty, so a failed topic save surfaces from
            // doPostCreateLogic as an unchecked RuntimeException.
            throw new RuntimeException(error);
        }
    }
    /**
     * Private wrapper called by doPostCreateLogic; it also forwards through a join point.
     */
    @Privileged
    
    private void initMessageModificationDate(Message message) {  com.norvatro.plugins.discussions.message.MessageFactory_1_1225771303_2017783469___AW_JoinPoint.invoke(this, message, this);  }


    /**
     * Registers five join points, one per forwarded method. Each entry's name and descriptor must
     * match its method's signature, and its last argument names the join point class that method
     * calls. Changing a signature therefore means changing its entry as well.
     */
    private static final void initJoinPoints() {
        org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager.loadJoinPoint(1, m_nJoinPointClass, "getMessages","(Lcom/norvatro/plugins/discussions/topic/Topic;)Ljava/util/List;",1,"com/norvatro/plugins/discussions/message/MessageFactory","getMessages","(Lcom/norvatro/plugins/discussions/topic/Topic;)Ljava/util/List;",1, -531040152,"com/norvatro/plugins/discussions/message/MessageFactory_1_398601713__531040152___AW_JoinPoint");
        org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager.loadJoinPoint(1, m_nJoinPointClass, "getMessages","(Lcom/norvatro/plugins/discussions/topic/Topic;Lcom/norvatro/services/dao/fetchcontrol/IFetchControl;)Lcom/norvatro/services/dao/fetchcontrol/FetchResult;",1,"com/norvatro/plugins/discussions/message/MessageFactory","getMessages","(Lcom/norvatro/plugins/discussions/topic/Topic;Lcom/norvatro/services/dao/fetchcontrol/IFetchControl;)Lcom/norvatro/services/dao/fetchcontrol/FetchResult;",1, -163814293,"com/norvatro/plugins/discussions/message/MessageFactory_1_1596899029__163814293___AW_JoinPoint");
        org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager.loadJoinPoint(1, m_nJoinPointClass, "createMessage","(Lcom/norvatro/plugins/discussions/topic/Topic;Ljava/lang/String;)Lcom/norvatro/plugins/discussions/message/Message;",1,"com/norvatro/plugins/discussions/message/MessageFactory","createMessage","(Lcom/norvatro/plugins/discussions/topic/Topic;Ljava/lang/String;)Lcom/norvatro/plugins/discussions/message/Message;",1, 128669359,"com/norvatro/plugins/discussions/message/MessageFactory_1__260968942_128669359___AW_JoinPoint");
        org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager.loadJoinPoint(1, m_nJoinPointClass, "deleteMessages","(Lcom/norvatro/plugins/discussions/topic/Topic;)V",1,"com/norvatro/plugins/discussions/message/MessageFactory","deleteMessages","(Lcom/norvatro/plugins/discussions/topic/Topic;)V",1, 1760238603,"com/norvatro/plugins/discussions/message/MessageFactory_1_1954381025_1760238603___AW_JoinPoint");
        org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager.loadJoinPoint(1, m_nJoinPointClass, "initMessageModificationDate","(Lcom/norvatro/plugins/discussions/message/Message;)V",2,"com/norvatro/plugins/discussions/message/MessageFactory","initMessageModificationDate","(Lcom/norvatro/plugins/discussions/message/Message;)V",2, 2017783469,"com/norvatro/plugins/discussions/message/MessageFactory_1_1225771303_2017783469___AW_JoinPoint");
    }

    /**
     * The unchecked cast to T lets any throwable be thrown without wrapping. The RuntimeException
     * return type exists only so callers can write throw rethrow(t).
     */
    private static final <T extends Throwable > RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }
}
