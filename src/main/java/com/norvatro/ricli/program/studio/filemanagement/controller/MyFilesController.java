/*
 * Assembles a dual-pane file screen with a last-modified-files overview and a workspace-mounts
 * overview as content, plus a details side bar in the left pane. Selections in either overview are
 * funneled by generalSelectionListener into one shared selectionModel. When the side bar is
 * enabled, a second listener on that shared model turns the selected item into a FileSystemObject
 * and forwards it to the SideBarController. The constructor creates the view, the shared model,
 * the manager and the forwarding listener before calling initialize, which depends on all of them.
 */
package com.norvatro.ricli.program.studio.filemanagement.controller;

import com.norvatro.echo.app.TitledCanvas;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.files.reactions.FileReaction;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionImpl;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.components.dualpane.MultiContentDualPaneView;
import com.norvatro.ricli.components.item.selection.ItemSelectionEvent;
import com.norvatro.ricli.components.item.selection.ItemSelectionListener;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.item.selection.impl.DefaultItemSelectionModel;
import com.norvatro.ricli.components.menu.action.MenuSeparatorAction;
import com.norvatro.ricli.program.studio.filemanagement.actions.FileSystemActionFactory;
import com.norvatro.ricli.program.studio.filemanagement.controller.sidebar.SideBarController;
import com.norvatro.ricli.program.studio.filemanagement.view.files.reactions.FileSystemColumnFactory;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.ricli.util.selection.SelectionManager;
import com.norvatro.services.context.UserContext;

public class MyFilesController {
	private SideBarController sideBarController;
	/**
	 * Kept in a field so that disabling the side bar can remove exactly this listener from
	 * selectionModel.
	 */
	private ItemSelectionListener<Object> sideBarSelectionListener;

	private MultiContentDualPaneView view;

	private FileOverviewController lastModifiedFilesController;

	private FileOverviewController workspaceMountController;

	/**
	 * Holds one selection merged from both overviews; deselecting in either overview clears it.
	 */
	private ItemSelectionModel<Object> selectionModel;

	private SelectionManager generalSelectionManager;

	private ItemSelectionListener<Object> generalSelectionListener;

	public MyFilesController() {
		view = new MultiContentDualPaneView();
        selectionModel = new DefaultItemSelectionModel<Object>();
        generalSelectionManager = new SelectionManager();
		// The most recent selection event from either overview wins. A deselect event sets the
		// shared selection to null even if the other overview still has an item selected.
		generalSelectionListener = new ItemSelectionListener<Object>() {
			@Override
			public void itemSelected(ItemSelectionEvent<Object> evt) {
				selectionModel.setSelectedItem(evt.getItem());
			}

			@Override
			public void itemDeselected(ItemSelectionEvent<Object> evt) {
				selectionModel.setSelectedItem(null);
			}
		};
		initialize();
	}

	private void initialize() {
		// enable the details side bar
		setSideBarEnabled(true);

		// build this up using current user informations
		User user = UserContext.currentUser();

		lastModifiedFilesController = FileOverviewController
				.getOverviewController(user, FileOverviewController.UserViews.LAST_MODIFIED_FILES,
						FileSystemColumnFactory.getLastModifiedFilesColumns());

		// null columns are acceptable here because the workspace branch never reads them.
		workspaceMountController = FileOverviewController.getOverviewController(user,
				FileOverviewController.UserViews.WORKSPACE_MOUNTS, null);

		// add actions for all file/workspace related actions
		Action actConextMenus[];

		// This local variable shadows the shared field: the context actions act on the
		// last-modified overview's own selection model, not on the merged one.
		ItemSelectionModel selectionModel = lastModifiedFilesController.getView().getItemSelectionModel();
		actConextMenus = new Action[] {
				FileSystemActionFactory.createOpenFileAction(selectionModel),
				MenuSeparatorAction.INSTANCE,
				FileSystemActionFactory.createLockFileAction(selectionModel),
				FileSystemActionFactory.createLockAndOpenFileAction(selectionModel),
				FileSystemActionFactory.createUnlockFileAction(selectionModel),
				FileSystemActionFactory.createUnlockAndUpdateFileAction(selectionModel),
				MenuSeparatorAction.INSTANCE,
				FileSystemActionFactory.createDeleteFileSystemObjectAction(selectionModel),
				MenuSeparatorAction.INSTANCE,
				FileSystemActionFactory.createAllVersionsAction(selectionModel),
				FileSystemActionFactory.createAllReactionsFromFileAction(selectionModel) };

		lastModifiedFilesController.getView().setContextMenuActions(actConextMenus);
		// The first entry, open file, also serves as the default action.
		lastModifiedFilesController.getView().setDefaultAction(actConextMenus[0]);

		// The workspace overview offers a single action, which is therefore also its default.
		Action actConextMenusWorkspaceMount[] = new Action[] { FileSystemActionFactory.createOpenWorkspaceMountAction(
				workspaceMountController.getView().getItemSelectionModel()) };
		workspaceMountController.getView().setContextMenuActions(actConextMenusWorkspaceMount);
		workspaceMountController.getView().setDefaultAction(actConextMenusWorkspaceMount[0]);

		// Each overview is registered with the manager, and its selection model also gets the
		// forwarding listener that feeds the shared selection.
		generalSelectionManager.register(lastModifiedFilesController);
		lastModifiedFilesController.getView().getItemSelectionModel()
				.addItemSelectionListener(generalSelectionListener);

		generalSelectionManager.register(workspaceMountController);
		workspaceMountController.getView().getItemSelectionModel()
				.addItemSelectionListener(generalSelectionListener);

		// The cast requires the view's component to be a TitledCanvas; content components are
		// added with last-modified files first, then workspace mounts.
		TitledCanvas lastModifiedFilesTitledCanvas = (TitledCanvas) lastModifiedFilesController.getView()
				.getComponent();
		view.addContentPaneComponent(lastModifiedFilesTitledCanvas);

		TitledCanvas workspaceMountTitledCanvas = (TitledCanvas) workspaceMountController.getView()
				.getComponent();
		view.addContentPaneComponent(workspaceMountTitledCanvas);
	}

	public ItemSelectionModel<Object> getSelectionModel() {
		return selectionModel;
	}

	public boolean isSideBarEnabled() {
		// The side bar counts as enabled exactly when a controller instance is held.
		return sideBarController != null;
	}

	public void setSideBarEnabled(boolean sidebarEnabled) {
		// Returning early on an unchanged value prevents a second side-bar listener from being
		// registered.
		if (sidebarEnabled == isSideBarEnabled()) {
			return;
		}

		if (sidebarEnabled) {
			sideBarController = SideBarController.createController(null, view, SideBarController.Section.DETAILS);

			this.selectionModel.addItemSelectionListener(sideBarSelectionListener = new ItemSelectionListener<Object>() {
				@Override
				public void itemSelected(ItemSelectionEvent<Object> itemSelectionEvent) {
					// Items are mapped as follows: a FileSystemObject is used directly, a
					// FileReactionImpl is replaced by its file, and any other item is ignored and
					// not forwarded.
					FileSystemObject selectedFsObject = null;

					if (itemSelectionEvent.getItem() instanceof FileSystemObject) {
						selectedFsObject = (FileSystemObject) itemSelectionEvent.getItem();
					} else if (itemSelectionEvent.getItem() instanceof FileReactionImpl) {
						selectedFsObject = ((FileReaction) itemSelectionEvent.getItem()).getFile();
					}

					if (null != selectedFsObject) {
						sideBarController.itemSelected(new ItemSelectionEvent<FileSystemObject>(selectedFsObject));
					}
				}

				@Override
				public void itemDeselected(ItemSelectionEvent<Object> itemSelectionEvent) {
					FileSystemObject selectedFsObject = null;

					if (itemSelectionEvent.getItem() instanceof FileSystemObject) {
						selectedFsObject = (FileSystemObject) itemSelectionEvent.getItem();
					} else if (itemSelectionEvent.getItem() instanceof FileReactionImpl) {
						selectedFsObject = ((FileReaction) itemSelectionEvent.getItem()).getFile();
					}

					if (null != selectedFsObject) {
						sideBarController.itemDeselected(new ItemSelectionEvent<FileSystemObject>(selectedFsObject));
					}
				}
			});

			// Replaying the last selection fills the side bar right away when it is enabled after
			// something was already selected.
			if (selectionModel.getLastSelectedItem() != null) {
				sideBarSelectionListener.itemSelected(new ItemSelectionEvent<Object>(selectionModel
						.getLastSelectedItem()));
			}
		} else {
			// Removing the listener and clearing both fields makes isSideBarEnabled return false
			// again.
			selectionModel.removeItemSelectionListener(sideBarSelectionListener);

			sideBarSelectionListener = null;
			sideBarController = null;
		}

		// Left-pane visibility follows the flag in both branches.
		this.view.setLeftPaneVisible(sidebarEnabled);
	}

	public MultiContentDualPaneView getView() {
		return view;
	}
}
