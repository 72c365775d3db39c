package com.norvatro.ricli.program.workspace.actions;

import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.site.SpaceSecurityHelper;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspace.api.WorkspaceSH;
import com.norvatro.plugins.discussions.forum.ForumImpl;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.program.studio.sitemanagement.properties.SitePropertiesWindow;
import com.norvatro.ricli.program.studio.sitemanagement.properties.SitePropertiesWindowFactory;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.WorkspaceProgram;
import com.norvatro.ricli.program.workspace.event.EditmodeChangeListener;
import com.norvatro.ricli.program.workspace.modules.discussions.DiscussionsModule;
import com.norvatro.ricli.program.workspace.modules.pages.PagesModule;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.ImageReference;
import nextapp.echo.app.event.ActionEvent;

/**
 * Creates the workspace Actions. The concrete classes stay private, so callers only see them as
 * PageAction, WorkspaceAction or Action.
 */
public class WorkspaceProgramActionFactory {

	/**
	 * Gets a PageAction for the specified Page.
	 * 
	 * @param program
	 *            the {@link AbstractWorkspaceProgram} this action will run in
	 * @param page
	 *            the IPage to be displayed.
	 * @return the PageAction.
	 */
	public static PageAction createOpenPageAction(AbstractWorkspaceProgram program, IPage page) {
		return new OpenPageAction(program, page);
	}

	/**
	 * Gets an Action to activate the files module in the {@link WorkspaceProgram}
	 * 
	 * @param program
	 *            the {@link WorkspaceProgram} this action will run in
	 * @return the WorkspaceAction.
	 */
	public static WorkspaceAction createOpenFilesTabAction(WorkspaceProgram program) {
		return new OpenFilesAction(program);
	}

	/**
	 * Gets an Action to activate the discussions module in the {@link WorkspaceProgram}
	 * 
	 * @param program
	 *            the {@link WorkspaceProgram} this action will run in
	 * @param forum
	 *            the forum to be displayed
	 * @return the WorkspaceAction.
	 */
	public static WorkspaceAction createOpenDiscussionsTabAction(WorkspaceProgram program, ForumImpl forum) {
		return new OpenDiscussionsAction(program, forum);
	}
	
	/**
	 * Gets an Action to activate the members module in the {@link WorkspaceProgram}
	 * 
	 * @param program
	 *            the {@link WorkspaceProgram} this action will run in
	 * @return the WorkspaceAction.
	 */
	public static WorkspaceAction createOpenMembersTabAction(WorkspaceProgram program) {
		return new OpenMembersAction(program);
	}

	/**
	 * Gets an Action to toggle the Editing Mode for the user.
	 * 
	 * @param program
	 *            the {@link AbstractWorkspaceProgram} this action will run in
	 * @return the Action that will change the Editmode for the user
	 */
	public static WorkspaceAction createEditModeAction(AbstractWorkspaceProgram program) {
		return new EditModeAction(program);
	}

	/**
	 * Action that opens the properties dialog for the given workspace. This Action is only enabled if the user is
	 * permitted to view the workspace properties
	 */
	public static Action createWorkspacePropertiesAction(AbstractWorkspace workspace) {
		return new WorkspacePropertiesAction(workspace);
	}
	
	/**
	 * Action that opens the properties dialog for the given workspace on its role assignments tab. This Action is
	 * only enabled if the user is permitted to view the workspace roles
	 */
	public static Action createWorkspaceRolesAction(AbstractWorkspace workspace) {
		return new WorkspaceRolesAction(workspace);
	}

	/**
	 * OpenPageAction shows its Page in the pages module of the program.
	 */
	private static class OpenPageAction extends PageAction {

		public OpenPageAction(AbstractWorkspaceProgram program, IPage page) {
			super(program, page);
		}

		@Override
		public boolean isEnabled() {
			// A disabled base Action stays disabled. Only then is PAGE_VIEW checked, and it is
			// checked again on every call.
			if (!super.isEnabled()) {
				return false;
			}
			return SecurityUtils.hasPermission(getPage(), PermissionConstants.PAGE_VIEW);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			PagesModule pagesModule = getProgram().getPagesModule();
			pagesModule.showPage(getPage());
		}
	}

	/**
	 * 
	 * Action to activate the files module in the {@link WorkspaceProgram}
	 * 
	 */
	private static class OpenFilesAction extends WorkspaceAction<WorkspaceProgram> {

		public OpenFilesAction(WorkspaceProgram program) {
			super(program, KeywordConstants.FILES_UCASE.getLocalized());
		}

		@Override
		public boolean isEnabled() {
			if (!super.isEnabled()) {
				return false;
			}
			Workspace workspace = getProgram().getWorkspace();
			// In studio mode the tab is offered even when the workspace template hides the mount.
			if (!(RicliApp.isInStudioMode() || workspace.getWorkspaceTemplate().isMountVisible())) {
				return false;
			}

			IDirectory directory;
			// Any failure to resolve the root mount is reported through RicliApp and disables the
			// Action, instead of propagating out of isEnabled.
			try {
				directory = WorkspaceFactoryImpl.getInstance().getMountProvider().getRootMount(workspace).getDirectory();
			} catch (Exception e) {
				RicliApp.throwable(e);
				return false;
			}

			// Permission is checked on the mount's root directory, not on the workspace itself.
			if (!SecurityUtils.hasPermission(directory, PermissionConstants.DIRECTORY_CONTENTS_VIEW)) {
				return false;
			}
			return true;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public ImageReference getIcon() {
			return RicliImages.ICON_MYFILES_XSMALL.getImage();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			WorkspaceProgram program = getProgram();
			// The program is activated before the files module is asked to show the mount.
			program.activate();
			program.getFilesModule().showMount();
		}
	}

	/**
	 * 
	 * Action to activate the {@link DiscussionsModule} Tab in the {@link WorkspaceProgram}
	 * 
	 */
	private static class OpenDiscussionsAction extends WorkspaceAction<WorkspaceProgram> {

		private final ForumImpl forum;

		public OpenDiscussionsAction(WorkspaceProgram program, ForumImpl forum) {
			super(program, KeywordConstants.DISCUSSIONS_UCASE.getLocalized());
			this.forum = forum;
		}

		@Override
		public boolean isEnabled() {
			if (!super.isEnabled()) {
				return false;
			}
			Workspace workspace = getProgram().getWorkspace();
			// Same studio-mode override as for files, here using the template's forum visibility
			// flag.
			if (!(RicliApp.isInStudioMode() || workspace.getWorkspaceTemplate().isForumVisible())) {
				return false;
			}

			// Permission is checked on the forum given at construction, not on the workspace.
			if (!SecurityUtils.hasPermission(forum, PermissionConstants.DISCUSSION_TOPIC_OVERVIEW)) {
				return false;
			}
			return true;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public ImageReference getIcon() {
			return RicliImages.ICON_MYDISCUSSIONS_XSMALL.getImage();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			DiscussionsModule discussionsModule = getProgram().getDiscussionsModule();
			discussionsModule.showDiscussionContainer(forum);
		}
	}

	/**
	 * 
	 * Action to activate the members module in the {@link WorkspaceProgram}
	 * 
	 */
	private static class OpenMembersAction extends WorkspaceAction<WorkspaceProgram> {

		public OpenMembersAction(WorkspaceProgram program) {
			super(program, KeywordConstants.MEMBERS_UCASE.getLocalized());
		}

		@Override
		public boolean isEnabled() {
			if (!super.isEnabled()) {
				return false;
			}
			Workspace workspace = getProgram().getWorkspace();
			// Studio mode again overrides the template's member tab flag.
			if (!(RicliApp.isInStudioMode() || workspace.getWorkspaceTemplate().isMemberTabVisible())) {
				return false;
			}

			if (!WorkspaceSH.mayGetMembers(workspace)) {
				return false;
			}
			return true;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public ImageReference getIcon() {
			return RicliImages.ICON_MEMBERS_XSMALL.getImage();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			getProgram().getMembersModule().show();
		}
	}

	/**
	 * Toggles the program's edit mode. Its name and icon are set only from editmodeChanged, so
	 * they describe the mode a click switches to.
	 */
	private static class EditModeAction extends WorkspaceAction<AbstractWorkspaceProgram> implements EditmodeChangeListener {

		public EditModeAction(AbstractWorkspaceProgram program) {
			// The name and icon stay null until the program first reports an edit mode change.
			// This constructor does not set them itself, and it hands out this before returning.
			super(program, null);
			program.addEditModeChangeListener(this);
		}

		@Override
		public boolean isEnabled() {
			// Always enabled. Unlike the other Actions it never consults super.isEnabled().
			return true;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Only flips the mode. The label and icon are updated in editmodeChanged, not here.
			getProgram().setEditmode(!getProgram().getEditmode());
		}

		@Override
		public void editmodeChanged(boolean editmode) {
			// Any program other than a WorkspaceProgram gets the workspace template wording.
			if (getProgram() instanceof WorkspaceProgram) {
				setName((editmode ? KeywordConstants.VIEW_WORKSPACE : KeywordConstants.EDIT_WORKSPACE).getLocalized());
			} else {
				setName((editmode ? KeywordConstants.VIEW_WORKSPACE_TEMPLATE
						: KeywordConstants.EDIT_WORKSPACE_TEMPLATE).getLocalized());
			}

			// In edit mode the icon offers going back to viewing; otherwise it offers editing.
			if (editmode) {
				setIcon(RicliImages.ICON_WORKSPACE_SMALL.getImage());
			} else {
				setIcon(RicliImages.ICON_WORKSPACE_EDIT_SMALL.getImage());
			}
		}

	}

	/**
	 * Opens the properties window for the workspace. It is enabled only while SpaceSecurityHelper
	 * allows viewing its properties.
	 */
	private static class WorkspacePropertiesAction extends AbstractAction {

		private final AbstractWorkspace workspaceToProperties;

		public WorkspacePropertiesAction(AbstractWorkspace workspace) {
			// The third image is the icon for the disabled state.
			super(KeywordConstants.PROPERTIES_UCASE.getLocalized(), RicliImages.ICON_PROPERTIES_SMALL.getImage(),
					RicliImages.ICON_PROPERTIES_SMALL_DISABLED.getImage());
			this.workspaceToProperties = workspace;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean isEnabled() {
			if (!super.isEnabled()) {
				return false;
			}
			return SpaceSecurityHelper.mayViewProperties(workspaceToProperties);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			// A new properties window is created on every click.
			RicliApp.showWindow(SitePropertiesWindowFactory.createWindow(workspaceToProperties));
		}

	}

	/**
	 * Opens the same properties window as WorkspacePropertiesAction, but gated by mayViewRoles and
	 * starting on the role assignments tab.
	 */
	private static class WorkspaceRolesAction extends AbstractAction {

		private final AbstractWorkspace workspaceToProperties;

		public WorkspaceRolesAction(AbstractWorkspace workspace) {
			super(KeywordConstants.ROLES_UCASE.getLocalized(), RicliImages.ICON_ROLES_SMALL.getImage(),
					RicliImages.ICON_ROLES_SMALL_DISABLED.getImage());
			this.workspaceToProperties = workspace;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean isEnabled() {
			if (!super.isEnabled()) {
				return false;
			}
			return SpaceSecurityHelper.mayViewRoles(workspaceToProperties);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			SitePropertiesWindow window = SitePropertiesWindowFactory.createWindow(workspaceToProperties);
			// The roles tab is selected before the window is shown, so the window opens on that
			// tab.
			window.activateRoleAssignmentsTab();
			RicliApp.showWindow(window);
		}

	}

}
