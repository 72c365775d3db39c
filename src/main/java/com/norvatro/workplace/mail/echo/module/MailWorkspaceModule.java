/*
 * Provides the mail tab of a workspace program and keeps a breadcrumb path in step with the folder
 * being viewed. The constructor registers a mail service listener, so when mail is disabled for
 * this workspace's template the module removes itself from the program. initialize creates the
 * tab's content pane, and both activation and that removal rely on it. The main view controller is
 * built lazily on first activation. The path is refreshed on each activation and on each folder
 * change. dispose unregisters the listener and disposes the controller if one was built.
 */
package com.norvatro.workplace.mail.echo.module;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.ricli.program.workspace.api.IWorkspaceProgram;
import com.norvatro.ricli.program.workspace.modules.api.AbstractWorkspaceModule;
import com.norvatro.ricli.util.EchoUtilities;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.workplace.mail.api.Folder;
import com.norvatro.workplace.mail.api.Message;
import com.norvatro.workplace.mail.api.WorkspaceMailService;
import com.norvatro.workplace.mail.api.event.WorkspaceMailServiceListener;
import com.norvatro.workplace.mail.api.event.WorkspaceMailStateChangeEvent;
import com.norvatro.workplace.mail.echo.main.MainViewController;
import com.norvatro.workplace.mail.echo.overview.FolderModel;
import com.norvatro.workplace.mail.echo.util.BundleResourceImageReference;
import com.norvatro.workplace.mail.echo.util.I18nUtil;
import com.norvatro.workplace.mail.echo.util.PrivilegedUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import nextapp.echo.app.ContentPane;
import nextapp.echo.app.event.ActionEvent;

public class MailWorkspaceModule extends AbstractWorkspaceModule<IWorkspaceProgram<?>> {
	public static final String MODULE_ID = "workspace.mail.module";
	
	/**
	 * Identity-only key for the single tab this module adds and later activates.
	 */
	private static final Object TAB_ID_OBJECT = new Object();
	
	private final Action mainAction = new MainAction();
	private final WorkspaceMailServiceListener mailServiceListener = new WorkspaceMailServiceListener() {
		@Override
		public void stateChanged(WorkspaceMailStateChangeEvent event) {
			// Only a change to disabled (new value false) matters, and only for the template of
			// this module's own workspace.
			if (!event.getNewValue()) {
				Workspace workspace = (Workspace) MailWorkspaceModule.this.getProgram().getWorkspace();
				if (event.getSource().equals(workspace.getWorkspaceTemplate())) {
					// remove module from program asynchronously
					EchoUtilities.invokeLater(contentPane.getApplicationInstance(), new Runnable() {
						@Override
						public void run() {
							// Runs later through the content pane's application instance, so
							// initialize must already have created contentPane.
							MailWorkspaceModule.this.getProgram().removeModule(MailWorkspaceModule.this);
						}
					});
				}
			}
		}
	};
	
	private MainViewController controller;
	private ContentPane contentPane;
	
	public MailWorkspaceModule(IWorkspaceProgram<?> program) {
		super(program);
		// Registered here and removed only in dispose, so every constructed module must be
		// disposed to drop the listener.
		getMailService().addListener(mailServiceListener);
	}
	
	@Override
	public void initialize() {
		contentPane = getProgram().addTab(this, TAB_ID_OBJECT, getTitle(), new BundleResourceImageReference("icon_mail_small.png"));
	}
	
	private String getTitle() {
		return I18nUtil.getMessages().getString("module.title");
	}

	@Override
	public void onActivate(Object tabId) {
		// The controller and its folder listener are created once; later activations only refresh
		// the path.
		if (controller == null) {
			controller = new MainViewController((Workspace) getProgram().getWorkspace());
			controller.getFolderModel().addFolderListener(new FolderModel.FolderListener() {
				@Override
				public void folderChanged() {
					updatePath();
				}
			});
			contentPane.add(controller.getComponent());
		}

		updatePath();
	}
	
	/**
	 * Activates the tab before touching controller, which is only created in onActivate.
	 */
	public void showFolder(Folder folder) {
		getProgram().activateTab(this, TAB_ID_OBJECT);
		controller.getFolderModel().setFolder(folder);
	}
	
	public void showMessage(Message message) {
		showFolder(message.getParent());
		controller.getActiveController().getSelectionModel().setSelectedItem(message);
	}
	
	/**
	 * Builds the breadcrumb as the main action, then the parent folders, then the current folder.
	 * Inserting each parent at index 1 reverses the iteration order: if getParents yields P1 then
	 * P2 for folder C, the list goes [main, P1], then [main, P2, P1], and appending C gives [main,
	 * P2, P1, C].
	 */
	private void updatePath() {
		List<Action> actions = new ArrayList<Action>();
		actions.add(mainAction);
		
		Folder folder = controller.getFolderModel().getFolder();
		if (folder != null) {
			// create path
			Collection<Folder> parentFolders = PrivilegedUtil.doPrivileged(new Callable<Collection<Folder>>() {
				@Override
				public Collection<Folder> call() throws Exception {
					return folder.getParents();
				}
			});
			
			// add parent folders reversed (from top to down)
			for (Folder parentFolder : parentFolders) {
				actions.add(1, new OpenFolderAction(parentFolder));
			}
			
			actions.add(new OpenFolderAction(folder));
		}
		// Also fired when no folder is set, leaving a path of just the module title.
		firePathChange(actions);
	}
	
	private WorkspaceMailService getMailService() {
		return OsgiServiceLocator.getService(WorkspaceMailService.class);
	}
	
	@Override
	public void dispose() {
		super.dispose();
		
		getMailService().removeListener(mailServiceListener);
		if (controller != null) {
			// The controller is null if the tab was never activated, hence the check.
			controller.dispose();
		}
	}	
	
	private final class OpenFolderAction extends AbstractAction {

		private final Folder folder;
		
		private OpenFolderAction(Folder folder) {
			super(folder.getRepresentingDirectory().getDisplayName());
			this.folder = folder;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// FolderModel ignores an equal folder, so choosing the folder already shown triggers
			// no path update.
			controller.getFolderModel().setFolder(folder);
		}
	}
	
	private final class MainAction extends AbstractAction {

		public MainAction() {
			// Labelled with the same localized title as the tab.
			super(getTitle());
		}

		@Override
		public void actionPerformed(ActionEvent e) {
		}
	}
}
