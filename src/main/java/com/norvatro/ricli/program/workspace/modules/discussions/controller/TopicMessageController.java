/*
 * Builds and drives the message overview for one discussion topic. The static factory creates a
 * MessageModel for the topic, wraps it in a ForumMessageHeaderOverview and calls init on the new
 * controller. The constructor gives the view one folder-up action and three message actions. Every
 * action reads the topic from the shared model instead of keeping its own copy. Add and edit open
 * an AddForumMessageWindow, delete runs a DeleteMessage on the chosen message, and up fires an
 * event whose source is the topic.
 */
package com.norvatro.ricli.program.workspace.modules.discussions.controller;

import com.norvatro.plugins.discussions.forum.ForumSH;
import com.norvatro.plugins.discussions.message.Message;
import com.norvatro.plugins.discussions.message.MessageImpl;
import com.norvatro.plugins.discussions.message.MessageSH;
import com.norvatro.plugins.discussions.topic.TopicImpl;
import com.norvatro.ricli.components.message.impl.DeleteMessage;
import com.norvatro.ricli.components.overview.AbstractOverviewController;
import com.norvatro.ricli.program.workspace.modules.discussions.ForumMessageHeaderOverview;
import com.norvatro.ricli.program.workspace.modules.discussions.create.AddForumMessageWindow;
import com.norvatro.ricli.program.workspace.modules.discussions.model.MessageModel;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.ricli.util.action.AbstractSelectionModelAction;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.ImageReference;
import nextapp.echo.app.event.ActionEvent;

/**
 * Shows all messages for the current topic
 * 
 *
 */
public class TopicMessageController
    extends AbstractOverviewController<MessageModel, Message, ForumMessageHeaderOverview> {

  /**
   * Command string on the event the up action fires, so listeners can tell it apart from other
   * commands; the event's source is the current topic.
   */
  public static final String UP_COMMAND = "topicUp";

  /**
   * Constructor
   * 
   * @param model
   * @param view
   */
  public TopicMessageController(MessageModel model, ForumMessageHeaderOverview view) {
    // This must run first, because every action built below calls getView() or getModel(), and the
    // message actions take the view's item selection model in their constructor.
    super(model, view);

    getView().setFolderUpAction(new FolderUpAction());

    getView().setAddReplyAction(new AddMessageAction());
    getView().setEditReplyAction(new EditMessageAction());
    getView().setDeleteReplyAction(new DeleteMessageAction());
  }

  /**
   * Create and initialize a message overview for the given topic
   * 
   * @param title
   * @param topic
   */
  public static TopicMessageController createMessageOverview(String title, TopicImpl topic) {
    // The same model instance goes to both the view and the controller, so both work on the same
    // topic.
    MessageModel fexpTreeModel = new MessageModel(topic);

    ForumMessageHeaderOverview messageHeaderOverviw =
        new ForumMessageHeaderOverview(title, fexpTreeModel,
            RicliImages.ICON_DISCUSSIONS_HEADER_MEDIUM.getImage());

    TopicMessageController controller =
        new TopicMessageController(fexpTreeModel, messageHeaderOverviw);

    // init runs only after the constructor has attached all four actions to the view.
    controller.init();
    return controller;
  }

  private class FolderUpAction extends AbstractAction {

    public FolderUpAction() {
      super(KeywordConstants.UP_UCASE.getLocalized(), RicliImages.ICON_FILEEXPLORER_FOLDER_UP
          .getImage(), RicliImages.ICON_FILEEXPLORER_FOLDER_UP_DISABLED.getImage());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norvatro.ricli.util.action.AbstractAction#isEnabled()
     */
    @Override
    public boolean isEnabled() {
      if (!super.isEnabled()) {
        return false;
      }

      // Beyond the base check, up is offered only if ForumSH allows getting the topics of the
      // forum that owns this topic.
      return ForumSH.mayGetTopics(getModel().getTopic().getForum());
    }

    public void actionPerformed(ActionEvent e) {
      // The event carries the topic, not the action, as its source, so a listener can tell which
      // topic to leave.
      fireActionPerformed(new ActionEvent(getModel().getTopic(), UP_COMMAND));
    }
  }

  /**
   * Base for actions that act on a selected message: enabling needs the base check for that item
   * and an open topic, so closing a topic turns off edit and delete for every message.
   */
  private abstract class AbstractMessageAction extends AbstractSelectionModelAction<Message> {

    public AbstractMessageAction(String name, ImageReference icon, ImageReference disabledIcon) {
      super(getView().getItemSelectionModel(), name, icon, disabledIcon);
    }

    @Override
    public boolean isEnabled(Message discussionFolder) {
      if (!super.isEnabled(discussionFolder)) {
        return false;
      }

      return !getModel().getTopic().isClosed();
    }
  }

  private class EditMessageAction extends AbstractMessageAction {

    private EditMessageAction() {
      super(KeywordConstants.EDIT_UCASE.getLocalized(), RicliImages.ICON_EDIT_SMALL.getImage(),
          RicliImages.ICON_EDIT_SMALL_DISABLED.getImage());
    }

    @Override
    public boolean isEnabled(Message discussionFolder) {
      if (!super.isEnabled(discussionFolder)) {
        return false;
      }

      // The edit permission is checked on the message itself, not on its topic.
      return SecurityUtils.hasPermission(discussionFolder,
          PermissionConstants.DISCUSSION_MESSAGE_EDIT);
    }

    @Override
    protected void doAction(Message item) {
      // The message comes from the view's last selected item, cast to MessageImpl; passing a
      // non-null message puts the window in edit mode.
      new AddForumMessageWindow(getModel().getTopic(), (MessageImpl) getView()
          .getItemSelectionModel().getLastSelectedItem());

    }
  }

  private class DeleteMessageAction extends AbstractMessageAction {

    private DeleteMessageAction() {
      super(KeywordConstants.DELETE_UCASE.getLocalized(), RicliImages.ICON_DELETE_SMALL.getImage(),
          RicliImages.ICON_DELETE_SMALL_DISABLED.getImage());
    }

    @Override
    public boolean isEnabled(Message message) {
      if (!super.isEnabled(message)) {
        return false;
      }
      
      // The first message of a topic is never deletable here, whatever the permissions. The
      // comparison uses equals against the message's own topic.
      if (message.getTopic().getFirstMessage().equals(message)) {
        return false;
      }

      return MessageSH.mayDelete(message);
    }

    @Override
    protected void doAction(Message item) {
      new DeleteMessage<Message>(item).invoke();
    }
  }

  private class AddMessageAction extends AbstractAction {

    private AddMessageAction() {
      super(KeywordConstants.ADD_UCASE.getLocalized(), RicliImages.ICON_ADD_SMALL.getImage(),
          RicliImages.ICON_ADD_SMALL_DISABLED.getImage());
    }

    @Override
    public boolean isEnabled() {
      if (!super.isEnabled()) {
        return false;
      }

      // Adding depends only on the topic, not on a selection, which is why this extends
      // AbstractAction rather than the selection-based base.
      TopicImpl topic = getModel().getTopic();

      if (topic.isClosed()) {
        return false;
      }

      return SecurityUtils.hasPermission(topic, PermissionConstants.DISCUSSION_MESSAGE_ADD);
    }

    public void actionPerformed(ActionEvent e) {
      // A null message puts the window in add mode. The window shows itself when it is
      // constructed, so no reference is kept.
      new AddForumMessageWindow(getModel().getTopic(), null);
    }
  }
}
