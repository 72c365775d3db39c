package com.norvatro.ricli.program.workspace.modules.discussions;

import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.forummounts.SiteWorkspaceForumMount;
import com.norvatro.plugins.discussions.DiscussionContainer;
import com.norvatro.plugins.discussions.forum.Forum;
import com.norvatro.plugins.discussions.forum.ForumImpl;
import com.norvatro.plugins.discussions.forum.ForumSH;
import com.norvatro.plugins.discussions.mounts.ForumMount;
import com.norvatro.plugins.discussions.topic.Topic;
import com.norvatro.plugins.discussions.topic.TopicImpl;
import com.norvatro.ricli.components.dualpane.MultiContentDualPaneView;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.menu.action.MenuSeparatorAction;
import com.norvatro.ricli.components.sidebar.section.SelectedItemMapper;
import com.norvatro.ricli.program.workspace.modules.discussions.action.ForumSystemActionFactory;
import com.norvatro.ricli.program.workspace.modules.discussions.controller.ForumTopicController;
import com.norvatro.ricli.program.workspace.modules.discussions.controller.TopicMessageController;
import com.norvatro.ricli.program.workspace.modules.discussions.sidebar.AddMessageSection;
import com.norvatro.ricli.program.workspace.modules.discussions.sidebar.AddTopicSection;
import com.norvatro.ricli.program.workspace.modules.discussions.sidebar.TopicDetailsSection;
import com.norvatro.ricli.program.workspace.modules.discussions.sidebar.TopicInformationSection;
import com.norvatro.ricli.util.TextUtils;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.EqualsHelper;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

/**
 * Denotes the forum component utilized by the portlet.
 */
public class ForumExplorer extends MultiContentDualPaneView {

	/**
	 * Holds the listeners.
	 */
	private List<DiscussionContainerSelectionListener> listeners = new ArrayList<DiscussionContainerSelectionListener>();

	/**
	 * Holds the details section.
	 */
	private TopicDetailsSection topicDetails = new TopicDetailsSection();

	/**
	 * Holds the add topic section.
	 */
	private AddTopicSection addTopicSection = new AddTopicSection();

	/**
	 * Holds the topic info section.
	 */
	private TopicInformationSection topicInfo = new TopicInformationSection();

	/**
	 * Holds the add message section.
	 */
	private AddMessageSection addMessageSection = new AddMessageSection();

	/**
	 * Holds the message view.
	 */
	private TopicMessageController messageController;

	/**
	 * Holds the displayed forum or topic.
	 */
	private DiscussionContainer container;

	/**
	 * Holds the topic view.
	 */
	private ForumTopicController topicController;

	/**
	 * Creates a new <code>ForumExplorer</code> with the specified container as the initial container.
	 * 
	 * @param container
	 *            the initially displayed container
	 */
	public ForumExplorer(DiscussionContainer container) {
		super();

		// Add side bar components.
		addSideBarComponent(this.topicDetails);
		addSideBarComponent(this.addTopicSection);
		addSideBarComponent(this.topicInfo);
		addSideBarComponent(this.addMessageSection);

		// This runs after the sections exist, because setForum and setTopic update them.
		setDiscussionContainer(container);
	}

	/**
	 * Sets the top-level <code>DiscussionContainer</code>.
	 * 
	 * @param discussionContainer
	 *            the discussions forum
	 */
	public void setDiscussionContainer(DiscussionContainer discussionContainer) {

		// Reselecting the same container does nothing: no controller is rebuilt and no listener is
		// notified.
		if (EqualsHelper.equals(discussionContainer, this.container)) {
			return;
		}

		this.container = discussionContainer;

		/*
		 * Show the topics or messages of the discussion container as determined by the container type.
		 */
		if (discussionContainer instanceof ForumImpl) {
			// Anything that is not a ForumImpl is cast to TopicImpl, so any other container type
			// throws ClassCastException.
			setForum((ForumImpl) discussionContainer);
		} else {
			setTopic((TopicImpl) discussionContainer);
		}
	}

	/**
	 * Updates the side bars to display the proper component based upon the supplied discussion container.
	 * 
	 * @param container
	 *            the container to display
	 */
	private void updateSidebars(DiscussionContainer container) {

		// Every branch sets all four sections, so nothing shown for the previous container stays
		// visible.
		if (container instanceof Forum) {
			this.topicDetails.setVisible(true);

			if (SecurityUtils.hasPermission(container, PermissionConstants.DISCUSSION_TOPIC_ADD)) {
				this.addTopicSection.setVisible(true);
			} else {
				this.addTopicSection.setVisible(false);
			}

			this.addMessageSection.setVisible(false);
			this.topicInfo.setVisible(false);
		} else if (container instanceof Topic) {

			/*
			 * Set the topic information section, hiding it if the user does not have appropriate permission.
			 */
			if (SecurityUtils.hasPermission(container, PermissionConstants.DISCUSSION_TOPIC_OVERVIEW)) {
				this.topicInfo.setVisible(true);
				this.topicInfo.setTopic((TopicImpl) container);
			} else {
				this.topicInfo.setVisible(false);
			}

			// Add message section appropriate to topic/user.
			if (SecurityUtils.hasPermission(container, PermissionConstants.DISCUSSION_MESSAGE_ADD)
					&& (!((Topic) container).isClosed())) {
				this.addMessageSection.setTopic((TopicImpl) container);
				this.addMessageSection.setVisible(true);
			} else {
				this.addMessageSection.setVisible(false);
			}

			this.topicDetails.setVisible(false);
			this.addTopicSection.setVisible(false);
		} else {

			// Just hide all components for unmatched object type.
			this.topicInfo.setVisible(false);
			this.topicDetails.setVisible(false);
			this.addTopicSection.setVisible(false);
			this.addMessageSection.setVisible(false);
		}
	}

	/**
	 * Updates the discussions widget to display topics within the specified forum.
	 * 
	 * @param forum
	 *            the forum
	 */
	private void setForum(Forum forum) {

		// The sidebars update before the permission check, so a forum whose topics may not be
		// listed still gets sidebars, just with an empty content pane.
		updateSidebars(forum);
		removeAllContentPaneComponents();
		// The previous forum's or topic's controllers are disposed before new ones replace them.
		disposeControllers();

		// Show topics only if permissible.
		if (!ForumSH.mayGetTopics(forum)) {
			// Returning here skips the selection event, although this.container has already
			// changed.
			return;
		}

		String forumTitle;
		ForumMount mount = WorkspaceFactoryImpl.getForumMountProvider().getForumMountForForum(forum);

		// Configure the new container component.
		this.addTopicSection.setForum(forum);

		// The mount's name takes precedence over the forum's own name.
		if (mount != null) {
			forumTitle = mount.getName();
		} else {
			forumTitle = TextUtils.removeNewlines(forum.getName());
		}

		// Create the actual component and add it.
		this.topicController = ForumTopicController.createTopicOverview(KeywordConstants.TOPICS_UCASE.getLocalized(new String[0])
				+ ": " + forumTitle, forum);

		ItemSelectionModel selectionModel = this.topicController.getView().getItemSelectionModel();
		// Selecting a topic in the list fills the topic details sidebar.
		SelectedItemMapper.connect(selectionModel, this.topicDetails);

		// actions[0] becomes the default action below, so reordering this array changes what the
		// default does.
		Action[] actions = new Action[] { ForumSystemActionFactory.createOpenTopicAction(selectionModel),
				MenuSeparatorAction.INSTANCE, ForumSystemActionFactory.createEditTopicAction(selectionModel),
				ForumSystemActionFactory.createDeleteTopicAction(selectionModel) };

		this.topicController.getView().setContextMenuActions(actions);
		this.topicController.getView().setDefaultAction(actions[0]);

		addContentPaneComponent(this.topicController.getView().getComponent());

		// Notify listeners of selection.
		fireDiscussionContainerSelected(forum);
	}

	/**
	 * Updates the discussions widget to display messages within the specified topic.
	 * 
	 * @param topic
	 *            the topic
	 */
	private void setTopic(TopicImpl topic) {

		updateSidebars(topic);
		removeAllContentPaneComponents();
		disposeControllers();

		StringBuilder parentPath = new StringBuilder();
		String locked = "";

		SiteWorkspaceForumMount mount = WorkspaceFactoryImpl.getForumMountProvider().getForumMount(topic, true);
		// The path segments are joined with " \ ". A title then reads, for example, "Messages: A \
		// B/Topic (Closed)".
		parentPath.append(topic.getRelativePath(mount, " \\ "));

		if (topic.isClosed()) {
			locked = " (" + KeywordConstants.CLOSED_UCASE.getLocalized(new String[0]) + ")";
		}

		this.messageController = TopicMessageController.createMessageOverview(KeywordConstants.MESSAGES_UCASE
				.getLocalized(new String[0]) + ": " + parentPath.toString() + "/" + topic.getDisplayName() + locked, topic);
		addContentPaneComponent(this.messageController.getView().getComponent());

		// Add a listener that will return to the topic listing if commanded.
		this.messageController.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (EqualsHelper.equals("topicUp", e.getActionCommand())) {
					setDiscussionContainer(((Topic) e.getSource()).getForum());
				}
			}
		});

		// Notify listeners of selection.
		fireDiscussionContainerSelected(topic);
	}

	/**
	 * Notifies all listeners that selection of the specified <code>DiscussionContainer</code> has changed.
	 * 
	 * @param container
	 *            the newly selected container
	 */
	protected void fireDiscussionContainerSelected(DiscussionContainer container) {

		DiscussionContainerSelectionEvent evt = new DiscussionContainerSelectionEvent(container);

		// Listeners are notified in the order they were added. One that throws stops the
		// notification of later ones.
		for (DiscussionContainerSelectionListener listener : this.listeners) {
			listener.containerSelected(evt);
		}
	}

	/**
	 * Adds the specified listener. Listeners are added in the <i>append</i> position; the <i>first</i> listener added is the first to be notified.
	 * 
	 * @param listener
	 *            the listener to add
	 */
	public void addDiscussionContainerSelectionListener(DiscussionContainerSelectionListener listener) {
		// Duplicates are not checked, so a listener added twice is notified twice.
		this.listeners.add(listener);
	}

	/**
	 * Disposes the discussions forum.
	 */
	@Override
	public void dispose() {
		super.dispose();
		// Listeners are cleared so no selection events reach them after disposal.
		this.listeners.clear();
		disposeControllers();
	}

	/**
	 * Method that disposes any controllers created within this module.
	 */
	private void disposeControllers() {
		// The fields are nulled after disposal, so a later dispose or container switch does not
		// dispose the same controller twice.
		if (this.topicController != null) {
			this.topicController.dispose();
			this.topicController = null;
		}

		if (this.messageController != null) {
			this.messageController.dispose();
			this.messageController = null;
		}
	}
}
