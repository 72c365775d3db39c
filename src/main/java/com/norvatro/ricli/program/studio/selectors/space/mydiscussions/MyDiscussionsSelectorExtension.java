/*
 * Adds a discussions bar extension whose drop-down lists an overview entry, a separator and those
 * forum mounts of the current user that pass a visibility and a permission check. Picking the
 * overview entry, or clicking the title, starts the my-discussions program. Picking a mount opens
 * its workspace program, shows that forum in the discussions module and activates the program. The
 * mount list is read once, in the constructor, so it reflects the user and permissions at that
 * time.
 */
package com.norvatro.ricli.program.studio.selectors.space.mydiscussions;

import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspace.forummounts.SiteWorkspaceForumMount;
import com.norvatro.plugins.contentmanagement.site.workspace.forummounts.SiteWorkspaceForumMountProvider;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.menu.dropdown.DefaultObjectMenuModel;
import com.norvatro.ricli.components.menu.dropdown.ItemOptionModelConverter;
import com.norvatro.ricli.components.menu.dropdown.ObjectDropDownMenu;
import com.norvatro.ricli.components.menu.dropdown.ObjectMenuModel;
import com.norvatro.ricli.components.menu.dropdown.converter.WorkspaceOptionModelConverter;
import com.norvatro.ricli.components.workbase.bar.AbstractWorkbaseBarExtension;
import com.norvatro.ricli.program.studio.selectors.OverviewOptionModel;
import com.norvatro.ricli.program.workspace.WorkspaceProgram;
import com.norvatro.ricli.program.workspace.WorkspaceProgramFactory;
import com.norvatro.ricli.program.workspace.modules.discussions.MyDiscussionsProgramStarter;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.CollectionsUtil;
import com.norvatro.util.ItemSelector;

import java.util.List;

import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.extras.app.menu.OptionModel;
import nextapp.echo.extras.app.menu.SeparatorModel;

public class MyDiscussionsSelectorExtension extends AbstractWorkbaseBarExtension {

	public static final String IDENTIFIER = "spaces.mydiscussions";
	private ObjectDropDownMenu forumsMenu;

	public MyDiscussionsSelectorExtension() {
		super(IDENTIFIER,
				KeywordConstants.DISCUSSIONS_UCASE.getLocalized(), 
				RicliImages.ICON_MYDISCUSSIONS_MEDIUM.getImage(false));

		setAfterIdentifier("spaces.myfiles");

		ActionListener forumSelectActionListener = new ForumSelectActionListener();

		SiteWorkspaceForumMountProvider forumMountProvider = WorkspaceFactoryImpl.getForumMountProvider();

		List userForumMounts = forumMountProvider.getEntityWorkspaceForumMounts(UserContext.currentUser());

		ObjectMenuModel objectMenuModel = new DefaultObjectMenuModel();
		objectMenuModel.setItemConverter(SiteWorkspaceForumMount.class, MountOptionModelConverter.INSTANCE);
		// The overview option and a separator go first, so the mounts always follow them in the
		// list.
		objectMenuModel.addItem(OverviewOptionModel.INSTANCE);
		objectMenuModel.addItem(new SeparatorModel());
		// Mounts are dropped before they reach the menu if their workspace hides forums or if the
		// user lacks the overview permission on their forum.
		objectMenuModel.addItems(CollectionsUtil.selectItems(userForumMounts, AccessibleMountSelector.INSTANCE));

		forumsMenu = new ObjectDropDownMenu(objectMenuModel, null);
		forumsMenu.addActionListener(forumSelectActionListener);
		forumsMenu.setWidth(new Extent(110));
		forumsMenu.setMenuWidth(new Extent(150));
	}

	@Override
	public ActionListener getTitleActionListener() {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				launchMyDiscussions();
			}
		};
	}

	@Override
	public Component getContents() {		
		return forumsMenu;
	}

	/**
	 * Static so the static listener class can call it too; each call creates a new starter and
	 * adds it to the workbase body.
	 */
	private static void launchMyDiscussions() {
		MyDiscussionsProgramStarter myDiscussionsStarter = new MyDiscussionsProgramStarter();
		RicliApp.getInstance().getWorkbaseBody().addProgram(myDiscussionsStarter);
	}

	private static class MountOptionModelConverter implements ItemOptionModelConverter {

		private static final MountOptionModelConverter INSTANCE = new MountOptionModelConverter();

		@Override
		public OptionModel getOptionModel(Object item) {
			SiteWorkspaceForumMount mount = SiteWorkspaceForumMount.class.cast(item);
			Workspace workspace = mount.getWorkspace();
			// A mount is rendered as the option that the shared workspace converter gives for its
			// workspace.
			return WorkspaceOptionModelConverter.INSTANCE.getOptionModel(workspace);
		}
	}

	private static class ForumSelectActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent evt) {
			// The overview entry is recognised by its option id arriving as the action command;
			// any other command is treated as a mount selection.
			if (OverviewOptionModel.OPTION_ID.equals(evt.getActionCommand())) {
				launchMyDiscussions();
			}
			else {
				ObjectDropDownMenu forumsMenu = 
						(ObjectDropDownMenu) evt.getSource();

				SiteWorkspaceForumMount mount = (SiteWorkspaceForumMount) forumsMenu.getSelectedItem();
				//show the discussions module of the mount's workspace
				try {
					// Reuses a running program for the workspace where one exists, and otherwise
					// creates one.
					WorkspaceProgram program = WorkspaceProgramFactory.getRunningOrCreateProgram(mount.getWorkspace());
					program.getDiscussionsModule().showDiscussionContainer(mount.getForum());
					// Activated only after the forum is shown, so the program comes forward
					// already on that forum.
					program.activate();
				}
				catch (Exception e) {
					// Any failure while opening is passed to the application's throwable handler
					// instead of escaping the listener.
					RicliApp.throwable(e);
				}
			}
		}
	}

	private static class AccessibleMountSelector implements ItemSelector<SiteWorkspaceForumMount> {
		private static final AccessibleMountSelector INSTANCE = new AccessibleMountSelector();

		@Override
		public boolean match(SiteWorkspaceForumMount item) {
			// The template check runs first, so the permission lookup is only done for workspaces
			// that show forums; both checks must pass for a match.
			if (!item.getWorkspace().getWorkspaceTemplate().isForumVisible()) {
				return false;
			}
			if (!SecurityUtils.hasPermission(item.getForum(), PermissionConstants.DISCUSSION_TOPIC_OVERVIEW)) {
				return false;
			}
			return true;
		}
	}
}
