/*
 * Builds the selection-bound actions the discussions screens use to open a forum, open a topic,
 * and edit or delete a topic. Each factory method returns an anonymous
 * AbstractSelectionModelAction tied to the given ItemSelectionModel. Its isEnabled first asks the
 * superclass and then adds a permission check through ForumSH, TopicSH or SecurityUtils. Its
 * doAction turns the selected container into the thing to act on: a topic can stand for its forum,
 * and a forum can stand for its last-modified topic. The open-forum action's enable check is the
 * public mayOpenDiscussionContainer, so other code can reuse it.
 */
package com.norvatro.ricli.program.workspace.modules.discussions.action;

import com.norvatro.plugins.discussions.DiscussionContainer;
import com.norvatro.plugins.discussions.forum.Forum;
import com.norvatro.plugins.discussions.forum.ForumImpl;
import com.norvatro.plugins.discussions.forum.ForumSH;
import com.norvatro.plugins.discussions.topic.Topic;
import com.norvatro.plugins.discussions.topic.TopicImpl;
import com.norvatro.plugins.discussions.topic.TopicSH;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.message.impl.DeleteMessage;
import com.norvatro.ricli.program.workspace.modules.discussions.MyDiscussionsProgram;
import com.norvatro.ricli.program.workspace.modules.discussions.create.EditTopicWindow;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.AbstractSelectionModelAction;
import com.norvatro.ricli.util.action.SelectionModelAction;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.language.KeywordConstants;

public class ForumSystemActionFactory
{

  public static SelectionModelAction<DiscussionContainer> createOpenForumAction(ItemSelectionModel selectionModel)
  {
    SelectionModelAction<DiscussionContainer> openAction = new AbstractSelectionModelAction<DiscussionContainer>(selectionModel,
        KeywordConstants.OPEN_DISCUSSION_UCASE.getLocalized(), RicliImages.ICON_OPEN_SMALL.getImage(), RicliImages.ICON_OPEN_SMALL_DISABLED.getImage())
    {
      @Override
      public boolean isEnabled(DiscussionContainer item)
      {
        if (!super.isEnabled(item))
        {
          return false;
        }

        // The action is enabled when the forum behind the item, not the item itself, allows its
        // topics to be listed.
        return mayOpenDiscussionContainer(item);
      }

      @Override
      protected void doAction(DiscussionContainer container)
      {
        // A Topic opens its parent forum rather than itself, and a ForumImpl opens itself. Any
        // other container type does nothing.
        if(container instanceof Topic)
        {
          Topic topic = (Topic) container;
          MyDiscussionsProgram.openDiscussionContainer(topic.getForum());
        }
        else if (container instanceof ForumImpl)
        {
          MyDiscussionsProgram.openDiscussionContainer(container);
        }
      }
    };

    return openAction;
  }
  
  /**
   * Callers must pass a TopicImpl or a Forum. A TopicImpl's parent is cast to Forum, and any other
   * container is cast to Forum directly, so other types fail the cast.
   */
  public static boolean mayOpenDiscussionContainer(DiscussionContainer container)
  {
    Forum forum;
    if(container instanceof TopicImpl)
    {
      forum = (Forum) container.getParent();
    }
    else
    {
      forum = (Forum) container;
    }
    
    return ForumSH.mayGetTopics(forum);
  }

  public static SelectionModelAction<DiscussionContainer> createOpenTopicAction(ItemSelectionModel selectionModel)
  {
    AbstractSelectionModelAction<DiscussionContainer> openAction = new AbstractSelectionModelAction<DiscussionContainer>(selectionModel,
        KeywordConstants.OPEN_TOPIC_UCASE.getLocalized(), RicliImages.ICON_OPEN_SMALL.getImage(), RicliImages.ICON_OPEN_SMALL_DISABLED.getImage())
    {
      @Override
      public boolean isEnabled(DiscussionContainer item)
      {
        if (!super.isEnabled(item))
        {
          return false;
        }

        Topic topic;
        // On a forum row, the permission check runs on the forum's last-modified topic, because
        // that is the topic doAction would open.
        if (item instanceof TopicImpl)
        {
          topic = (Topic) item;
        }
        else
        {
          Forum forum = (Forum) item;
          topic = forum.getLastModifiedTopic();
        }

        return TopicSH.mayGetMessages(topic);
      }

      @Override
      protected void doAction(DiscussionContainer container)
      {
        // A selected forum opens its last-modified topic, so the same action works in lists of
        // forums and lists of topics.
        if (container instanceof ForumImpl)
        {
          Forum forum = (Forum) container;
          MyDiscussionsProgram.openDiscussionContainer(forum.getLastModifiedTopic());
        }
        else if (container instanceof TopicImpl)
        {
          MyDiscussionsProgram.openDiscussionContainer(container);
        }
      }
    };

    // Of the actions built here, only open-topic gets an explicit id.
    openAction.setId("com.norvatro.workplace.forum.OpenTopic");
    return openAction;
  }

  public static SelectionModelAction<DiscussionContainer> createEditTopicAction(ItemSelectionModel selectionModel)
  {
    // edit topic
    SelectionModelAction<DiscussionContainer> action = new AbstractSelectionModelAction<DiscussionContainer>(selectionModel,
        KeywordConstants.EDIT_UCASE.getLocalized(), RicliImages.ICON_EDIT_SMALL.getImage(), RicliImages.ICON_EDIT_SMALL_DISABLED.getImage())
    {
      @Override
      protected void doAction(DiscussionContainer container)
      {
        // Constructing the window is the whole action; the instance is not kept.
        if (container instanceof TopicImpl)
        {
          new EditTopicWindow((TopicImpl) container);
        }
      }

      @Override
      public boolean isAvailable(Object item)
      {
        // Forums in the same selection model don't offer edit, because availability requires a
        // TopicImpl.
        return super.isAvailable(item) && (item instanceof TopicImpl);
      }

      @Override
      public boolean isEnabled(DiscussionContainer item)
      {
        if (!super.isEnabled(item))
        {
          return false;
        }

        // Permission is checked on the selected item itself against the topic-edit right.
        return SecurityUtils.hasPermission(item, PermissionConstants.DISCUSSION_TOPIC_EDIT);
      }
    };
    return action;
  }

  public static SelectionModelAction<DiscussionContainer> createDeleteTopicAction(ItemSelectionModel selectionModel)
  {
    // delete topic
    return new AbstractSelectionModelAction<DiscussionContainer>(selectionModel,
        KeywordConstants.DELETE_UCASE.getLocalized(), RicliImages.ICON_DELETE_SMALL.getImage(), RicliImages.ICON_DELETE_SMALL_DISABLED.getImage())
    {
      @Override
      protected void doAction(DiscussionContainer container)
      {
        // Deletion, including any prompt, is left to DeleteMessage once invoke is called.
        new DeleteMessage<DiscussionContainer>(container).invoke();
      }

      @Override
      public boolean isAvailable(Object item)
      {
        // Delete is offered only for TopicImpl selections.
        return super.isAvailable(item) && (item instanceof TopicImpl);
      }

      @Override
      public boolean isEnabled(DiscussionContainer item)
      {
        if (!super.isEnabled(item))
        {
          return false;
        }

        // This uses the same pattern as edit, but checks the topic-delete right.
        return SecurityUtils.hasPermission(item, PermissionConstants.DISCUSSION_TOPIC_DELETE);
      }
    };
  }
}
