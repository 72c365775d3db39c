/*
 * Controls the overview that lists one forum's topics. createTopicOverview builds a TopicModel for
 * the forum, an overview using the topic column order and this controller in that order. The
 * constructor then gives the overview its actions, all bound to the overview's one item selection
 * model. LockAction toggles a topic between closed and open and relabels itself from the last
 * selected topic. FolderUpAction always reports itself disabled.
 */
package com.norvatro.ricli.program.workspace.modules.discussions.controller;

import com.norvatro.plugins.discussions.forum.Forum;
import com.norvatro.plugins.discussions.topic.Topic;
import com.norvatro.plugins.discussions.topic.TopicImpl;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.overview.AbstractOverviewController;
import com.norvatro.ricli.program.workspace.modules.discussions.ForumTopicHeaderOverview;
import com.norvatro.ricli.program.workspace.modules.discussions.action.ForumSystemActionFactory;
import com.norvatro.ricli.program.workspace.modules.discussions.model.TopicModel;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.ricli.util.action.AbstractSelectionModelAction;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.event.ActionEvent;

public class ForumTopicController extends AbstractOverviewController<TopicModel, Topic, ForumTopicHeaderOverview>
{
  public ForumTopicController(TopicModel model, ForumTopicHeaderOverview overview)
  {
    super(model, overview);

    overview.setFolderUpAction(new FolderUpAction());

    // Every selection-bound action shares this model, so their enabled states all follow the same
    // selection.
    ItemSelectionModel itemSelectionModel = overview.getItemSelectionModel();
    overview.setDeleteAction(ForumSystemActionFactory.createDeleteTopicAction(itemSelectionModel));
    overview.setEditAction(ForumSystemActionFactory.createEditTopicAction(itemSelectionModel));
    overview.setLockAction(new LockAction());
    overview.setOpenAction(ForumSystemActionFactory.createOpenTopicAction(itemSelectionModel));
  }

  /**
   * Creates the Topic Overview
   * 
   * @param title
   * @param forum
   * @return ForumTopicController
   */
  public static ForumTopicController createTopicOverview(String title, Forum forum)
  {
    TopicModel model = new TopicModel(forum);
    ForumTopicHeaderOverview overview = new ForumTopicHeaderOverview(title, DiscussionColumnFactory.TOPIC_COLUMNS, model,
        RicliImages.ICON_DISCUSSION_HEADER_MEDIUM.getImage());

    return new ForumTopicController(model, overview);
  }

  private class LockAction extends AbstractSelectionModelAction<TopicImpl>
  {
    public LockAction()
    {
      // The superclass receives the close label without icons; updateAction then sets the real
      // label and icons.
      super(ForumTopicController.this.getView().getItemSelectionModel(), KeywordConstants.CLOSE_TOPIC_UCASE.getLocalized());

      // With nothing selected, getLastSelectedItem yields null and updateAction falls back to the
      // close label.
      updateAction((Topic) ForumTopicController.this.getView().getItemSelectionModel().getLastSelectedItem());
    }

    @Override
    public boolean isEnabled(TopicImpl item)
    {
      if (!super.isEnabled(item))
      {
        return false;
      }

      // Both close and reopen require the same topic-close right.
      return SecurityUtils.hasPermission(item, PermissionConstants.DISCUSSION_TOPIC_CLOSE);
    }

    @Override
    protected void refresh()
    {
      super.refresh();

      // Refresh re-reads the last selected item after the superclass refresh. For example, moving
      // from an open topic to a closed one switches the label to reopen.
      updateAction((Topic) ForumTopicController.this.getView().getItemSelectionModel().getLastSelectedItem());
    }

    private void updateAction(Topic topic)
    {
      // Only a non-null closed topic gets the reopen label and unlock icons; everything else gets
      // close.
      if (topic != null && topic.isClosed())
      {
        setName(KeywordConstants.REOPEN_TOPIC_UCASE.getLocalized());
        setIcon(RicliImages.ICON_UNLOCK_TOPIC.getImage());
        setDisabledIcon(RicliImages.ICON_UNLOCK_TOPIC_DISABLED.getImage());
      }
      else
      {
        setName(KeywordConstants.CLOSE_TOPIC_UCASE.getLocalized());
        setIcon(RicliImages.ICON_LOCK_TOPIC.getImage());
        setDisabledIcon(RicliImages.ICON_LOCK_TOPIC_DISABLED.getImage());
      }
    }

    @Override
    protected void doAction(TopicImpl topic)
    {
      // After toggling and updating the topic, the label is recomputed at once from the new state,
      // so a topic just closed now offers reopen.
      topic.setClosed(!topic.isClosed());
      topic.update();

      updateAction(topic);
    }
  }

  private class FolderUpAction extends AbstractAction
  {
    public FolderUpAction()
    {
      super(KeywordConstants.UP_UCASE.getLocalized(), RicliImages.ICON_FILEEXPLORER_FOLDER_UP.getImage(),
          RicliImages.ICON_FILEEXPLORER_FOLDER_UP_DISABLED.getImage());
    }

    public void actionPerformed(ActionEvent e)
    {
    }

    @Override
    public boolean isEnabled()
    {
      return false;
    }
  }
}
