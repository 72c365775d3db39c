/*
 * Renders forums and topics as list cells. getData turns one container and one column type into a
 * displayable value, and createDetailComponent builds the detail panel for a row. Both methods
 * start from RenderSet.getRenderSet, which finds the owning forum, a topic (the container itself
 * or the forum's last modified topic) and that topic's newest message, so every column and detail
 * line works from the same three objects. Permission helpers gate most values: a failed check
 * mostly gives an empty string, while data that is absent often gives the UNKNOWN_UCASE keyword.
 */
package com.norvatro.ricli.program.workspace.modules.discussions;

import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.forummounts.SiteWorkspaceForumMount;
import com.norvatro.plugins.discussions.DiscussionContainer;
import com.norvatro.plugins.discussions.DiscussionContainerSH;
import com.norvatro.plugins.discussions.forum.ForumImpl;
import com.norvatro.plugins.discussions.forum.ForumSH;
import com.norvatro.plugins.discussions.message.Message;
import com.norvatro.plugins.discussions.message.MessageSH;
import com.norvatro.plugins.discussions.topic.TopicImpl;
import com.norvatro.plugins.discussions.topic.TopicSH;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.components.overview.PortletDetails;
import com.norvatro.ricli.components.render.list.cell.AbstractUpdateableListCellItemRenderer;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.TextUtils;
import com.norvatro.ricli.wisportlets.PortletUtil;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.dao.fetchcontrol.SingleOrderFetchControl;
import com.norvatro.services.language.KeywordConstants;

import java.util.Calendar;
import java.util.List;

import nextapp.echo.app.Component;

/**
 * Denotes a standard <code>ListCellItemRenderer</code> for discussion containers.
 */
public class ForumCellRenderer extends AbstractUpdateableListCellItemRenderer<DiscussionContainer, ForumColumnType> {

	/**
	 * Creates a new <code>ForumCellRenderer</code> for the specified fields.
	 * 
	 * @param renderFields
	 *            the fields to render
	 */
	public ForumCellRenderer(List<ForumColumnType> renderFields) {
		super(renderFields);
	}

	@Override
	protected Object getData(DiscussionContainer item, ForumColumnType field) throws Exception {

		// Each call builds a fresh RenderSet, so the forum, topic and newest-message lookup,
		// including a message fetch, is repeated for every cell that is rendered.
		RenderSet set = RenderSet.getRenderSet(item);
		ForumImpl forum = set.getForum();
		TopicImpl topic = set.getTopic();
		Message message = set.getMessage();

		// Attempt to access the various fields on a container, discerning
		// the container type as needed.
		switch (field) {
		case ICON:
			// A topic gets a closed or open icon, and a forum gets the discussions icon; any other
			// container type falls through to null.
			if (item.getType() == DiscussionContainer.Type.TOPIC) {
				if (topic.isClosed()) {
					return RicliImages.ICON_TOPIC_CLOSED_SMALL.getImage();
				} else {
					return RicliImages.ICON_TOPIC_SMALL.getImage();
				}
			} else if (item.getType() == DiscussionContainer.Type.FORUM) {
				return RicliImages.ICON_DISCUSSIONS_SMALL.getImage();
			}
			return null;

		case LAST_MODIFIED_TITLE:
			// For a topic row this is the topic's own name. For a forum row it is the last
			// modified topic, which exists only if the forum allowed its topics to be read;
			// otherwise the cell is empty.
			if (topic != null) {
				return TextUtils.removeNewlines(topic.getName());
			}

			return "";

		case TITLE:
			return TextUtils.removeNewlines(item.getName());

		case STARTER:
			// The creator is shown only for topics that pass the creator check, so forum rows
			// always get an empty starter cell.
			if (item.getType() == DiscussionContainer.Type.TOPIC && TopicSH.mayGetCreator(topic)) {
				User creator = item.getCreator();

				if (creator != null) {
					return creator.getDisplayName();
				}

				return KeywordConstants.UNKNOWN_UCASE.toString();
			}

			return "";

		case REACTIONS:
			// The count comes from the row's own container, so for a forum it is whatever the
			// forum reports, not a count from the last modified topic.
			if (DiscussionContainerSH.mayGetMessageCount(item)) {
				return Integer.toString(item.getMessageCount());
			}

			return "";

		case MODIFICATION_DATE:
			if (DiscussionContainerSH.mayGetModificationDate(item)) {
				Calendar cal = item.getModificationDate();

				if (cal != null) {
					return PortletUtil.formatOverviewDateTime(cal.getTime());
				}

				return KeywordConstants.UNKNOWN_UCASE.toString();
			}

			return "";

		case LAST_MESSAGE:
			if (message != null) {
				return TextUtils.removeNewlines(message.getBody());
			}

			return "";

		case LAST_MESSAGE_DATE:
			// The empty cases differ. With no message the cell reads UNKNOWN_UCASE, but if a
			// message exists and its creation date may not be read, the cell is empty.
			if (message != null) {

				if (MessageSH.mayGetCreationDate(message)) {
					Calendar cal = message.getCreationDate();
					return PortletUtil.formatOverviewDateTime(cal.getTime());
				} else {
					return "";
				}

			} else {
				return KeywordConstants.UNKNOWN_UCASE.toString();
			}

		case LAST_MESSAGE_POSTER:
			// This follows the same split as the date column. With no message the cell reads
			// UNKNOWN_UCASE; if a message exists but its creator check fails, control falls
			// through to the empty string below.
			if (message != null) {
				if (MessageSH.mayGetCreator(message)) {
					return message.getCreator().getDisplayName();
				}
			} else {
				return KeywordConstants.UNKNOWN_UCASE.toString();
			}

			return "";

		case WORKSPACE_REFERENCE:
			// For a topic row, forum is the topic's parent, so the topic shows the workspace its
			// forum is mounted in. If no mount is found, the cell reads UNKNOWN_UCASE.
			SiteWorkspaceForumMount mount = WorkspaceFactoryImpl.getForumMountProvider().getForumMountForForum(forum);

			if (mount != null) {
				return mount.getWorkspace().getDisplayName();
			}

			return KeywordConstants.UNKNOWN_UCASE.toString();

		case SUB_DISCUSSIONS:
			// For topic rows these two counts belong to the parent forum, not to the topic.
			if (ForumSH.mayGetForumCount(forum)) {
				return Integer.toString(forum.getForumCount());
			}

			return "";

		case TOPICS:
			if (ForumSH.mayGetTopicCount(forum)) {
				return Integer.toString(forum.getTopicCount());
			}

			return "";
		}

		// Java needs a return after an enum switch even when it covers every constant, and each
		// current ForumColumnType constant already returns inside the switch.
		return null;
	}

	@Override
	public Component createDetailComponent(DiscussionContainer item, int row) {

		RenderSet set = RenderSet.getRenderSet(item);
		ForumImpl forum = set.getForum();
		TopicImpl topic = set.getTopic();
		Message message = set.getMessage();

		PortletDetails details = new PortletDetails();

		// The mount is looked up once and its workspace name is used by both branches below.
		SiteWorkspaceForumMount mount = WorkspaceFactoryImpl.getForumMountProvider().getForumMountForForum(forum);
		String wsName;

		if (mount != null) {
			wsName = mount.getWorkspace().getDisplayName();
		} else {
			wsName = KeywordConstants.UNKNOWN_UCASE.toString();
		}

		// Topic overview permission is checked on the forum, and message overview permission on
		// the topic. With no topic, the message permission stays false, so every message line
		// below is skipped.
		boolean hasTopicOverviewPermission = SecurityUtils.hasPermission(forum,
				PermissionConstants.DISCUSSION_TOPIC_OVERVIEW);
		boolean hasMessageOverviewPermission = false;

		if (topic != null) {
			hasMessageOverviewPermission = SecurityUtils.hasPermission(topic,
					PermissionConstants.DISCUSSION_MESSAGE_OVERVIEW);
		}

		// A topic row lists its newest message first, then the workspace, the topic itself and its
		// message count.
		if (item.getType() == DiscussionContainer.Type.TOPIC) {

			// Display message-oriented details as appropriate.
			if (hasMessageOverviewPermission && (message != null)) {
				details.addDetail(message.getBody());
				details.addDetail(KeywordConstants.PLACED_BY_WITH_DATE.getLocalized(new String[] {
						message.getCreator().getDisplayName(),
						PortletUtil.formatDetailDateTime(message.getCreationDate().getTime()) }));
			}

			// Add the workspace reference if applicable.
			details.addDetail(KeywordConstants.WORKSPACE_UCASE.getLocalized(new String[0]) + ": " + wsName);

			// Show details of the selected topic.
			if (hasTopicOverviewPermission) {
				details.addDetail(KeywordConstants.TOPICS_UCASE + ": " + topic.getName());
				details.addDetail(KeywordConstants.STARTED_BY_WITH_DATE.getLocalized(new String[] {
						topic.getCreator().getDisplayName(),
						PortletUtil.formatDetailDateTime(topic.getCreationDate().getTime()) }));
			}

			if (hasMessageOverviewPermission) {
				details.addDetail(KeywordConstants.DISCUSSION_MESSAGES_UCASE + ": " + topic.getMessageCount());
			}

		} else {

			// Add the workspace reference if applicable.
			details.addDetail(KeywordConstants.WORKSPACE_UCASE.getLocalized(new String[0]) + ": " + wsName);

			// For forums, add counts of subdiscussions and topics.
			if (ForumSH.mayGetForumCount(forum)) {
				// The sub-forum count is gated by the forum-count check, while the topic count
				// below uses the topic overview permission.
				details.addDetail(KeywordConstants.SUB_FORUMS_UCASE.getLocalized(new String[0]) + ": "
						+ forum.getForumCount());
			}

			if (hasTopicOverviewPermission) {
				details.addDetail(KeywordConstants.TOPICS_UCASE.getLocalized(new String[0]) + ": "
						+ forum.getTopicCount());
			}

			// If the permissions allow, show details of the last modified topic.
			if (topic != null) {

				if (hasTopicOverviewPermission) {
					details.addDetail(KeywordConstants.LAST_MODIFIED_TOPIC.getLocalized(new String[0]) + ": "
							+ topic.getName());
					details.addDetail(KeywordConstants.STARTED_BY_WITH_DATE.getLocalized(new String[] {
							topic.getCreator().getDisplayName(),
							PortletUtil.formatDetailDateTime(topic.getCreationDate().getTime()) }));
				}

				if (hasMessageOverviewPermission) {
					details.addDetail(KeywordConstants.DISCUSSION_MESSAGES_UCASE + ": " + topic.getMessageCount());

					if (message != null) {
						details.addDetail(KeywordConstants.LAST_MESSAGE_UCASE + ": " + message.getBody());
						details.addDetail(KeywordConstants.PLACED_BY_WITH_DATE.getLocalized(new String[] {
								message.getCreator().getDisplayName(),
								PortletUtil.formatDetailDateTime(message.getCreationDate().getTime()) }));
					}
				}
			}
		}

		return details.getComponent();
	}

	/*
	 * Denotes a container holding often-needed objects when rendering fields.
	 */
	protected static class RenderSet {

		// The forum of the topic or the actual forum.
		private final ForumImpl forum;

		// Only allowed if the item has permissions to see its last child.
		private final TopicImpl topic;

		// The latest message in the last modified topic.
		private final Message message;

		/**
		 * Creates a new <code>RenderSet</code>.
		 * 
		 * @param forum
		 *            the forum
		 * @param topic
		 *            the topic
		 * @param message
		 *            the message
		 */
		public RenderSet(ForumImpl forum, TopicImpl topic, Message message) {
			this.forum = forum;
			this.topic = topic;
			this.message = message;
		}

		/**
		 * Returns the forum.
		 * 
		 * @return the forum
		 */
		public ForumImpl getForum() {
			return forum;
		}

		/**
		 * Returns the topic.
		 * 
		 * @return the topic
		 */
		public TopicImpl getTopic() {
			return topic;
		}

		/**
		 * Returns the message.
		 * 
		 * @return the message
		 */
		public Message getMessage() {
			return message;
		}

		/**
		 * Returns the <code>RenderSet</code> to use with the specified container.
		 * 
		 * @param container
		 *            the container
		 */
		protected static RenderSet getRenderSet(DiscussionContainer container) {

			TopicImpl topic = null;
			ForumImpl forum;
			Message message = null;

			// If this is a topic...
			if (container.getType() == DiscussionContainer.Type.TOPIC) {
				// A topic keeps itself as the topic and uses its parent as the forum.
				topic = (TopicImpl) container;
				forum = topic.getForum();
			} else {

				// Assume it is a forum.
				forum = (ForumImpl) container;

				// Any container that is not a topic is cast to ForumImpl. The topic is set only
				// when the forum's topics may be read; otherwise both topic and message stay null.
				if (ForumSH.mayGetTopics(forum)) {
					topic = forum.getLastModifiedTopic();
				}
			}

			// The newest message is fetched only when there is a topic whose messages may be read.
			if (topic != null && TopicSH.mayGetMessages(topic)) {

				// Determine the latest message.
				SingleOrderFetchControl sofc = new SingleOrderFetchControl();
				// Sorting newest first and capping the fetch at one result lets the first list
				// element stand for the latest message.
				sofc.setOrder(Message.Ordering.CREATION_DATE_DESCENDING);
				sofc.setMaxResults(1);
				sofc.setStartResult(1);
				List messages = topic.getMessages(sofc).getObjects();

				// An empty result leaves message null. getData then shows an empty body but
				// UNKNOWN_UCASE for the message date and poster.
				if (messages.size() > 0) {
					message = (Message) messages.get(0);
				}
			}

			// The returned set is never null, but its topic and message may be, so callers check
			// them before use.
			return new RenderSet(forum, topic, message);
		}
	}
}
