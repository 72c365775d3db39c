/*
 * Assembles the user's discussions screen: a dual-pane view with a last-modified-topics overview
 * and a my-forums overview in the content area, and message and forum detail sections in the
 * sidebar. Both overview models are built for the user current at construction. Each overview gets
 * its own selection model, toolbar, context menu, default action and list renderer. Selection
 * listeners keep the two lists mutually exclusive and show only the detail section that matches
 * the list in use. SelectedItemMapper feeds each list's selection into its detail section.
 */
package com.norvatro.ricli.program.workspace.modules.discussions.controller;

import com.norvatro.plugins.discussions.forum.ForumImpl;
import com.norvatro.plugins.discussions.topic.TopicImpl;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.components.dualpane.MultiContentDualPaneView;
import com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel;
import com.norvatro.ricli.components.item.selection.ItemSelectionEvent;
import com.norvatro.ricli.components.item.selection.ItemSelectionListener;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.menu.toolbar.ToolBarBuilder;
import com.norvatro.ricli.components.overview.impl.DefaultHeaderOverview;
import com.norvatro.ricli.components.render.list.ListItemPaneRenderer;
import com.norvatro.ricli.components.sidebar.section.SelectedItemMapper;
import com.norvatro.ricli.program.workspace.modules.discussions.ForumCellRenderer;
import com.norvatro.ricli.program.workspace.modules.discussions.LastCreatedTopicsModel;
import com.norvatro.ricli.program.workspace.modules.discussions.action.ForumSystemActionFactory;
import com.norvatro.ricli.program.workspace.modules.discussions.model.ForumMountModel;
import com.norvatro.ricli.program.workspace.modules.discussions.sidebar.ForumDetail;
import com.norvatro.ricli.program.workspace.modules.discussions.sidebar.MessageDetail;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.language.KeywordConstants;

public class MyDiscussionsController
{
  /**
   * Both selection models are fields because each list's listener clears the other list's
   * selection.
   */
  private ItemSelectionModel<ForumImpl>      myDiscussionsSelectionModel;
  private ItemSelectionModel<TopicImpl>      lastTopicsSelectionModel;
  private MultiContentDualPaneView           view            = new MultiContentDualPaneView();
  private MessageDetail                      messageDetail   = new MessageDetail();
  private ForumDetail                        forumDetail     = new ForumDetail();

  public MyDiscussionsController()
  {
    // Only the forum detail is hidden here, and the message detail keeps its default visibility,
    // so the sidebar starts in topic mode.
    forumDetail.setVisible(false);

    initialize();

    view.addSideBarComponent(messageDetail);
    view.addSideBarComponent(forumDetail);
  }

  @SuppressWarnings("unchecked")
  private void initialize()
  {
    // Both models capture the current user once, so a later change of user is not reflected in
    // this view.
    User user = UserContext.currentUser();
    AbstractPagedItemModel latestDiscussionOverviewModel = new LastCreatedTopicsModel(user);
    AbstractPagedItemModel myDiscussionOverviewModel = new ForumMountModel(user);

    /**
     * create
     * last modified topics messages
     */
    String title = KeywordConstants.LAST_MODIFIED_DISCUSSION_MESSAGES_HEADER.getLocalized();
    DefaultHeaderOverview lastTopicsOverview = new DefaultHeaderOverview(title, DiscussionColumnFactory.RECENT_TOPIC_COLUMNS,
        latestDiscussionOverviewModel, RicliImages.ICON_LAST_DISCUSSONS_MEDIUM.getImage(false));

    lastTopicsSelectionModel = lastTopicsOverview.getItemSelectionModel();
    lastTopicsSelectionModel.addItemSelectionListener(new ItemSelectionListener<TopicImpl>()
    {
      @Override
      public void itemSelected(ItemSelectionEvent<TopicImpl> event)
      {
        // Events with a null item are ignored, so the setSelectedItem(null) issued on the other
        // list cannot switch the panes back.
        if (event.getItem() != null)
        {
          forumDetail.setVisible(false);
          messageDetail.setVisible(true);
          // myDiscussionsSelectionModel is still unassigned when this listener is registered, but
          // it is set later in initialize, before any selection can occur.
          myDiscussionsSelectionModel.setSelectedItem(null);
        }
      }

      @Override
      public void itemDeselected(ItemSelectionEvent<TopicImpl> event)
      {
      }
    });

    //ToolBarBuilder
    Action openTopicAction = ForumSystemActionFactory.createOpenTopicAction(lastTopicsSelectionModel);
    // On the topics list, open-forum opens the selected topic's parent forum. It appears only in
    // the context menu, not the toolbar.
    Action openForumAction = ForumSystemActionFactory.createOpenForumAction(lastTopicsSelectionModel);

    ToolBarBuilder toolbarBuilder = new ToolBarBuilder();

    toolbarBuilder.addAction(openTopicAction);
    lastTopicsOverview.addMenuBar(toolbarBuilder.getToolBar());

    lastTopicsOverview.setContextMenuActions(new Action[] { openTopicAction, openForumAction });
    // Activating a row in the topics list opens the topic, not its forum.
    lastTopicsOverview.setDefaultAction(openTopicAction);

    /**
     * create
     * my discussions
     */
    title = KeywordConstants.MYDISCUSSIONS_UCASE.getLocalized();
    DefaultHeaderOverview myDiscussionsOverview = new DefaultHeaderOverview(title, DiscussionColumnFactory.FORUM_COLUMNS, myDiscussionOverviewModel,
        RicliImages.ICON_DISCUSSION_HEADER_MEDIUM.getImage(false));

    myDiscussionsSelectionModel = myDiscussionsOverview.getItemSelectionModel();
    myDiscussionsSelectionModel.addItemSelectionListener(new ItemSelectionListener<ForumImpl>()
    {
      public void itemSelected(ItemSelectionEvent<ForumImpl> event)
      {
        if (event.getItem() != null)
        {
          forumDetail.setVisible(true);
          messageDetail.setVisible(false);
          lastTopicsSelectionModel.setSelectedItem(null);
        }
      }

      public void itemDeselected(ItemSelectionEvent<ForumImpl> event)
      {
      }
    });

    //ToolBarBuilder
    openForumAction = ForumSystemActionFactory.createOpenForumAction(myDiscussionsSelectionModel);

    // A fresh builder gives each overview its own toolbar.
    toolbarBuilder = new ToolBarBuilder();
    toolbarBuilder.addAction(openForumAction);
    myDiscussionsOverview.addMenuBar(toolbarBuilder.getToolBar());
    myDiscussionsOverview.setContextMenuActions(new Action[] { openForumAction });
    myDiscussionsOverview.setDefaultAction(openForumAction);

    // Each cell renderer uses its own overview's header fields, so cells line up with that list's
    // column order.
    lastTopicsOverview.setItemPaneRenderer(new ListItemPaneRenderer(lastTopicsOverview, new ForumCellRenderer(lastTopicsOverview
        .getHeaderFields())));
    myDiscussionsOverview.setItemPaneRenderer(new ListItemPaneRenderer(myDiscussionsOverview, new ForumCellRenderer(myDiscussionsOverview
        .getHeaderFields())));

    // Each detail section tracks the selection of its own list only.
    SelectedItemMapper.connect(lastTopicsSelectionModel, messageDetail);
    SelectedItemMapper.connect(myDiscussionsSelectionModel, forumDetail);

    // layout
    view.addContentPaneComponent(lastTopicsOverview.getComponent());
    // The topics overview is added first, ahead of the forums overview.
    view.addContentPaneComponent(myDiscussionsOverview.getComponent());
  }

  public MultiContentDualPaneView getView()
  {
    return view;
  }
}
