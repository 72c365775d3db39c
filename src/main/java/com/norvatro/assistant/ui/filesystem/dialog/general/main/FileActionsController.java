/*
 * Builds the file dialog's side panel of actions and the right-click menu, and keeps both in step
 * with the file list's current selection. Selection events call setSelectedObjects, which points
 * the shared action objects at the selected file, folder or list and rebuilds the action panel on
 * the Swing event thread. The context menu is built fresh on each request from those same action
 * objects, so its enabled states follow the last selection update. Lock events refresh the panel
 * when they concern the one selected file; the lock listener is attached only while the list view
 * is displayable. Open events either change the details panel's base container or run an open-file
 * action.
 */
package com.norvatro.assistant.ui.filesystem.dialog.general.main;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.filesystem.FileSystemServiceLocator;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.filesystem.lock.LockListener;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.filesystem.api.FileSystemObjectSelectionEvent;
import com.norvatro.assistant.ui.filesystem.api.FileSystemObjectSelectionListener;
import com.norvatro.assistant.ui.filesystem.api.FileTypeFilter;
import com.norvatro.assistant.ui.filesystem.api.FileTypeFilterService;
import com.norvatro.assistant.ui.filesystem.dialog.actions.DownloadAction;
import com.norvatro.assistant.ui.filesystem.dialog.actions.EditObjectNameAction;
import com.norvatro.assistant.ui.filesystem.dialog.actions.MoveAction;
import com.norvatro.assistant.ui.filesystem.dialog.actions.UploadAction;
import com.norvatro.assistant.ui.filesystem.dialog.actions.directory.CreateDirectoryAction;
import com.norvatro.assistant.ui.filesystem.dialog.actions.directory.OpenContainerMultipleAction;
import com.norvatro.assistant.ui.filesystem.dialog.actions.files.LockAndDownloadAction;
import com.norvatro.assistant.ui.filesystem.dialog.actions.files.LockFileAction;
import com.norvatro.assistant.ui.filesystem.dialog.actions.files.OpenFileMultipleAction;
import com.norvatro.assistant.ui.filesystem.dialog.actions.files.ReactionsAction;
import com.norvatro.assistant.ui.filesystem.dialog.actions.files.UnLockFileAction;
import com.norvatro.assistant.ui.filesystem.dialog.actions.files.UpdateAndUnlockAction;
import com.norvatro.assistant.ui.filesystem.dialog.actions.files.VersionsAction;
import com.norvatro.assistant.ui.filesystem.dialog.actions.multiple.DeleteFileAction;
import com.norvatro.assistant.ui.filesystem.dialog.actions.multiple.DownloadMultipleFileSystemAction;
import com.norvatro.assistant.ui.filesystem.dialog.download.DownloadFileController;
import com.norvatro.assistant.ui.filesystem.dialog.events.FileSystemObjectOpenEvent;
import com.norvatro.assistant.ui.filesystem.dialog.events.FileSystemObjectOpenListener;
import com.norvatro.assistant.ui.filesystem.dialog.general.DefaultFileList;
import com.norvatro.assistant.ui.filesystem.dialog.general.FileSelectionController;
import com.norvatro.assistant.ui.filesystem.dialog.general.FileTypeFilterController;
import com.norvatro.assistant.ui.filesystem.dialog.general.FileTypeFilterPanel;
import com.norvatro.assistant.ui.filesystem.dialog.general.actions.RefreshFolderAction;
import com.norvatro.assistant.ui.filesystem.dialog.general.context.ContextMenuController;
import com.norvatro.assistant.ui.filesystem.dialog.general.main.details.DetailsPanelController;
import com.norvatro.assistant.ui.filesystem.dialog.general.main.details.TitledBorderDetailsView;
import com.norvatro.assistant.ui.filesystem.dialog.general.view.Board;
import com.norvatro.assistant.ui.filesystem.dialog.general.view.BoardRenderer;
import com.norvatro.assistant.ui.filesystem.dialog.general.view.ControlBar;
import com.norvatro.assistant.ui.filesystem.dialog.upload.UploadFileController;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.JMultiLineToolTip;
import com.norvatro.swing.action.DefaultActionPanel;
import com.norvatro.swing.action.multi.DefaultMultipleAction;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import org.apache.log4j.Logger;

public class FileActionsController
{
	private static final Logger logger = Logger.getLogger(FileActionsController.class);
	private DialogHelper dialogHelper;
	/**
	 * Forwards every selection change from the file list to setSelectedObjects, so the action
	 * panel and the shared actions track the list.
	 */
	private FileSystemObjectSelectionListener selectionListener = new FileSystemObjectSelectionListener()
	{
		@Override public void selectionChanged(final FileSystemObjectSelectionEvent event)
		{
			setSelectedObjects(event.getFileSystemObjects());
		}
	};
	/**
	 * Lays out the selection board as one stretching column using JGoodies form specs: control
	 * bar, then filter panel, then file list. Only the last row ("f:d:g") grows, so the list takes
	 * the extra height. The filter panel is found by its class key, which initFileNameController
	 * registers.
	 */
	private BoardRenderer boardRenderer = new BoardRenderer()
	{
		@Override public void render(final Board board)
		{
			final CellConstraints cc = new CellConstraints();
			final FormLayout layout = new FormLayout("f:d:g", "p, $rg, p, $rg, f:d:g");
			final PanelBuilder builder = new PanelBuilder(layout, board);
			builder.setOpaque(false);
			builder.add(board.get(ControlBar.class), cc.xy(1, 1));
			builder.add(board.get(FileTypeFilterPanel.class), cc.xy(1, 3));
			builder.add(board.get(DefaultFileList.class), cc.xy(1, 5));
		}
	};
	/**
	 * Handles an open request (for example a double click) from the file list. A container becomes
	 * the details panel's base container. That change is queued with invokeLater rather than made
	 * inside the event.
	 */
	private FileSystemObjectOpenListener openListener = new FileSystemObjectOpenListener()
	{

		@Override
		public void openFileSystemObject(final FileSystemObjectOpenEvent event)
		{
			final FileSystemObject fileSystemObject = event.getFileSystemObject();
			if (fileSystemObject instanceof FileSystemContainerObject)
			{
				SwingUtilities.invokeLater(new Runnable()
				{

					@Override
					public void run()
					{
						FileSystemContainerObject container = (FileSystemContainerObject)fileSystemObject;
						detailsPanelController.setBaseContainer(container);
					}
				});
			}
			else if (fileSystemObject instanceof FileSystemFileObject)
			{
				OpenFileMultipleAction action = null;
				// Reuses the panel's open action when it already holds this file (by equals), so
				// its sub-actions and state stay shared. Any other file gets a new action built
				// for that one file.
				if (fileSystemObject.equals(multipleOpenFileAction.getFileSystemObject()))
				{
					action = multipleOpenFileAction;
				}
				else
				{
					FileSystemFileObject file = (FileSystemFileObject)fileSystemObject;
					action = new OpenFileMultipleAction(downloadFileController);
					action.setFileSystemObject(file);
				}
				// Runs the action only when enabled. It passes the event's source, id 0 and an
				// empty command.
				if (action.isEnabled())
					action.actionPerformed(new ActionEvent(event.getSource(), 0, ""));
			}
		}
	};
	private DetailsPanelController detailsPanelController;
	private DownloadMultipleFileSystemAction downloadMultipleFileSystemAction;
	private OpenContainerMultipleAction folderAction;
	private OpenFileMultipleAction multipleOpenFileAction;
	private JPanel actionPanel;
	private FileTypeFilterController fileTypeFilterController;
	private DownloadFileController downloadFileController;
	private CreateDirectoryAction createDirectoryAction;
	private DownloadAction downloadAction;
	private UploadAction uploadAction;
	/**
	 * Holds the ActionListeners notified by fireActionPerformed.
	 */
	private EventListenerList eventListenerList = new EventListenerList();
	private ReactionsAction reactionsAction;
	private VersionsAction versionsAction;
	/**
	 * Both lock creation and release go to updateLockInfo. It refreshes the panel so the lock and
	 * unlock actions show the file's new state.
	 */
	private LockListener lockListener = new LockListener()
	{
		@Override public void lockCreated(final FileSystemFileObject file)
		{
			updateLockInfo(file);
		}

		@Override public void lockReleased(final FileSystemFileObject file)
		{
			updateLockInfo(file);
		}
	};
	private RefreshFolderAction refreshFolderAction;
	private FileSelectionController selectionController;
	private EditObjectNameAction editObjectNameAction;
	private UnLockFileAction unlockFileAction;
	private UpdateAndUnlockAction updateAndUnlockAction;
	private DefaultMultipleAction lockFileMultipleAction;
	private DefaultMultipleAction unlockFileMultipleAction;
	private LockFileAction lockFileAction;
	private JPanel actionsPanelHolder;
	/**
	 * Adds the lock listener when the list view becomes displayable and removes it when it stops
	 * being displayable. Only changes with the DISPLAYABILITY_CHANGED flag are acted on. Together
	 * with the check in the constructor, the listener is registered only while the view can be
	 * shown.
	 */
	private HierarchyListener hierarchyHandler = new HierarchyListener()
	{
		@Override public void hierarchyChanged(final HierarchyEvent e)
		{
			if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0)
			{
				if (selectionController.getView().isDisplayable())
				{
					installLockHandler();
				}
				else
				{
					FileSystemServiceLocator serviceLocator = ServiceLocator.getService(FileSystemServiceLocator.class);
					serviceLocator.getLockService().removeLockListener(lockListener);
				}
			}
		}
	};
	private LockAndDownloadAction lockAndDownloadAction;
	private MoveAction moveAction;

	/**
	 * Wires the actions to the given controllers, installs the context menu, selection and open
	 * listeners, and builds the details-plus-actions view. It ends by rendering the panel for an
	 * empty selection.
	 */
	public FileActionsController(final FileSelectionController fileSelectionController,
	                             final UploadFileController uploadFileController,
	                             final DownloadFileController downloadFileController)
	{
		dialogHelper = ServiceLocator.getService(DialogHelper.class);
		selectionController = fileSelectionController;
		this.downloadFileController = downloadFileController;
		selectionController.getView().addHierarchyListener(hierarchyHandler);
		// The hierarchy listener only sees later changes, so a view that is already displayable
		// needs the lock listener added here.
		if (selectionController.getView().isDisplayable()) installLockHandler();
		downloadMultipleFileSystemAction = new DownloadMultipleFileSystemAction(downloadFileController);
		downloadAction = new DownloadAction(downloadFileController);
		uploadAction = new UploadAction(selectionController, uploadFileController);
		reactionsAction = new ReactionsAction(this);
		versionsAction = new VersionsAction(this);
		refreshFolderAction = new RefreshFolderAction(fileSelectionController);
		editObjectNameAction = new EditObjectNameAction(fileSelectionController);
		lockFileAction = new LockFileAction();
		lockAndDownloadAction = new LockAndDownloadAction(downloadFileController);
		// Wraps the lock action as the main action with lock-and-download as its only extra
		// action. Unlock and update-and-unlock are wrapped the same way below.
		lockFileMultipleAction = new DefaultMultipleAction(lockFileAction,
		                                                   Collections.<Action>singletonList(lockAndDownloadAction));
		unlockFileAction = new UnLockFileAction();
		updateAndUnlockAction = new UpdateAndUnlockAction(uploadFileController);
		unlockFileMultipleAction = new DefaultMultipleAction(unlockFileAction,
		                                                     Collections.<Action>singletonList(updateAndUnlockAction));
		moveAction = new MoveAction(fileSelectionController);
		// The menu reads folderAction, multipleOpenFileAction and createDirectoryAction when it is
		// built, at right-click time, not when this controller is created. These fields are
		// assigned a few lines further on.
		fileSelectionController.setContextMenuController(new ContextMenuController()
		{
			@Override public JPopupMenu getContextMenu(final List<FileSystemObject> selectedObjects)
			{
				JPopupMenu menu = new JPopupMenu();
				// A non-empty selection gets object actions. With nothing selected, the menu
				// offers upload and create-directory instead. Every branch ends with refresh.
				if (!selectedObjects.isEmpty())
				{
					// With two or more objects, only bulk download comes before the shared delete
					// and move items.
					if (selectedObjects.size() > 1)
					{
						menu.add(downloadMultipleFileSystemAction);
						menu.addSeparator();
					}
					else
					{
						FileSystemObject fileSystemObject = selectedObjects.get(0);
						if (fileSystemObject instanceof FileSystemFileObject)
						{
							menu.add(multipleOpenFileAction.getDefaultAction());
							for (Action action : multipleOpenFileAction.getSubActions())
							{
								menu.add(action);
							}
							// Reads the enabled states set by the last setSelectedObjects call. A
							// separator comes before the lock group only if at least one lock item
							// will show; disabled lock items are left out rather than greyed. For
							// example, a file that can only be unlocked shows just unlock, and
							// update-and-unlock if enabled, under one separator.
							final boolean lockEnabled = lockFileAction.isEnabled();
							final boolean lockAndDownloadEnabled = lockAndDownloadAction.isEnabled();
							final boolean unlockEnabled = unlockFileAction.isEnabled();
							final boolean updateAndUnlockEnabled = updateAndUnlockAction.isEnabled();
							if (lockEnabled ||
							    unlockEnabled ||
							    lockAndDownloadEnabled ||
							    updateAndUnlockEnabled) menu.addSeparator();
							if (lockEnabled) menu.add(lockFileAction);
							if (lockAndDownloadEnabled) menu.add(lockAndDownloadAction);
							if (unlockEnabled) menu.add(unlockFileAction);
							if (updateAndUnlockEnabled) menu.add(updateAndUnlockAction);
							menu.addSeparator();
							menu.add(reactionsAction);
							menu.add(versionsAction);
						}
						else
						{
							menu.add(folderAction.getDefaultAction());
							for (Action action : folderAction.getSubActions())
							{
								menu.add(action);
							}
						}
						menu.addSeparator();
						menu.add(editObjectNameAction);
					}
					// A new delete action is built per menu so it holds exactly the objects the
					// menu was opened for. Its menu item uses a multi-line tooltip.
					DeleteFileAction deleteFileAction = new DeleteFileAction();
					deleteFileAction.setFileSystemObjects(selectedObjects);
					JMenuItem deleteMenuItem = new JMenuItem(deleteFileAction)
					{
						@Override
						public JToolTip createToolTip()
						{
							JMultiLineToolTip tip = new JMultiLineToolTip();
							tip.setComponent(this);
							return tip;
						}
					};
					menu.add(deleteMenuItem);
					menu.add(moveAction);
					menu.addSeparator();
				}
				else
				{
					menu.add(uploadAction);
					menu.add(createDirectoryAction);
					menu.addSeparator();
				}
				menu.add(refreshFolderAction);
				return menu;
			}
		});
		folderAction = new OpenContainerMultipleAction(fileSelectionController, downloadFileController);
		multipleOpenFileAction = new OpenFileMultipleAction(downloadFileController);
		createDirectoryAction = new CreateDirectoryAction(fileSelectionController);
		fileSelectionController.addFileSystemObjectSelectionListener(selectionListener);
		fileSelectionController.addFileSystemObjectOpenListener(openListener);
		// Turns on multiple selection, which enables the bulk-download and multi-object delete and
		// move paths.
		fileSelectionController.setMultipleSelection(true);
		initFileNameController(fileSelectionController);
		// One column with two rows: the details view on top and the action panel holder below.
		// setSelectedObjects replaces the holder's contents.
		FormLayout layout = new FormLayout("f:d:g", "p, $rg, p");
		PanelBuilder pb = new PanelBuilder(layout);
		pb.setOpaque(false);
		TitledBorderDetailsView detailsView = new TitledBorderDetailsView();
		detailsPanelController = new DetailsPanelController(detailsView, fileSelectionController);
		pb.add(detailsView.getPanel(), "1, 1");
		pb.add(actionsPanelHolder = new JPanel(new BorderLayout()), "1, 3");
		actionsPanelHolder.setOpaque(false);
		actionPanel = pb.getPanel();
		// Builds the first action panel for an empty selection, so the holder shows the upload
		// action when it is enabled.
		setSelectedObjects(Collections.<FileSystemObject>emptyList());
	}

	private void installLockHandler()
	{
		FileSystemServiceLocator locator = ServiceLocator.getService(FileSystemServiceLocator.class);
		locator.getLockService().addLockListener(lockListener);
	}

	/**
	 * Refreshes only when exactly one object is selected, it is a file, and it equals the file in
	 * the lock event. For example, with two files selected, or a folder selected, the method
	 * returns without change. A lock event on a file that is not selected is also ignored.
	 */
	protected void updateLockInfo(final FileSystemFileObject file)
	{
		List<FileSystemObject> objects = selectionController.getSelectedObjects();
		if (objects.isEmpty() ||
		    objects.size() > 1) return;
		FileSystemObject selectedObject = objects.get(0);
		if (!(selectedObject instanceof FileSystemFileObject)) return;
		if (!objects.contains(file)) return;
		// Resubmits the current selection so the lock and unlock actions are re-evaluated.
		setSelectedObjects(objects);
	}

	/**
	 * Registers the filter panel on the selection board under the class key the board renderer
	 * reads. It then loads the filter list from FileTypeFilterService into the filter controller.
	 */
	private void initFileNameController(final FileSelectionController fileSelectionController)
	{
		fileTypeFilterController = new FileTypeFilterController(fileSelectionController);
		fileSelectionController.getSelectionBoard()
		                       .add(FileTypeFilterPanel.class, fileTypeFilterController.getPanel());
		fileSelectionController.getSelectionBoard().setBoardRenderer(boardRenderer);
		FileTypeFilterService fileTypeFilterService =
				ServiceLocator.getService(FileTypeFilterService.class);
		List<FileTypeFilter> filters = fileTypeFilterService.getFileTypeFilters(true,
		                                                                        true,
		                                                                        true);
		fileTypeFilterController.addAllFileTypeFilters(filters);
	}

	/**
	 * Points the actions at the new selection and swaps in a newly built action panel. The work
	 * always runs on the event dispatch thread: directly when already there, otherwise through
	 * invokeAndWait, which blocks the caller until the panel is replaced.
	 */
	protected void setSelectedObjects(final List<FileSystemObject> fileSystemObjects)
	{
		Runnable runnable = new Runnable()
		{
			@Override public void run()
			{
				DefaultActionPanel panel = new DefaultActionPanel();
				// A single object updates download and rename. A folder adds its open action. A
				// file updates the open, reactions, versions and four lock actions.
				if (fileSystemObjects.size() == 1)
				{
					FileSystemObject fileSystemObject = fileSystemObjects.get(0);
					downloadAction.setFileSystemObject(fileSystemObject);
					editObjectNameAction.setFileSystemObject(fileSystemObject);
					if (fileSystemObject instanceof FileSystemContainerObject)
					{
						FileSystemContainerObject container =
								(FileSystemContainerObject)fileSystemObject;
						folderAction.setFileSystemObject(container);
						panel.addAction(folderAction);
					}
					else if (fileSystemObject instanceof FileSystemFileObject)
					{
						FileSystemFileObject file = (FileSystemFileObject)fileSystemObject;
						multipleOpenFileAction.setFileSystemObject(file);
						reactionsAction.setFileSystemObject(file);
						versionsAction.setFileSystemObject(file);
						lockFileAction.setFileSystemObject(file);
						lockAndDownloadAction.setFileSystemObject(file);
						unlockFileAction.setFileSystemObject(file);
						updateAndUnlockAction.setFileSystemObject(file);
						panel.addAction(multipleOpenFileAction);
						panel.addAction(reactionsAction);
						panel.addAction(versionsAction);
						// Only one lock group is shown: lock when it is enabled, otherwise unlock
						// when that is enabled. If the file allows neither, neither group appears.
						if (lockFileMultipleAction.isEnabled())
						{
							panel.addAction(lockFileMultipleAction);
						}
						else if (unlockFileMultipleAction.isEnabled())
						{
							panel.addAction(unlockFileMultipleAction);
						}
					}
				}
				else if (fileSystemObjects.size() > 1)
				{
					// For several objects, reactions and versions are given null so they no longer
					// refer to an earlier single file.
					downloadMultipleFileSystemAction.setFileSystemObjects(fileSystemObjects);
					reactionsAction.setFileSystemObject(null);
					versionsAction.setFileSystemObject(null);
					panel.addAction(downloadMultipleFileSystemAction);
				}
				// Upload is added after a separator in every case, including an empty selection,
				// but only while it is enabled.
				if (uploadAction.isEnabled())
				{
					panel.addSeparator();
					panel.addAction(uploadAction);
				}
				uploadAction.setEnabled(uploadAction.isEnabled());
				// Move gets the whole list for any selection size, including an empty one.
				moveAction.setFileSystemObjects(fileSystemObjects);
				// Replaces the previous panel entirely. The revalidate and validate calls relayout
				// the holder so the new actions appear without waiting for another layout pass.
				actionsPanelHolder.removeAll();
				actionsPanelHolder.add(panel, BorderLayout.CENTER);
				actionsPanelHolder.revalidate();
				actionsPanelHolder.validate();
			}
		};
		if (EventQueue.isDispatchThread())
		{
			runnable.run();
		}
		else
		{
			try
			{
				SwingUtilities.invokeAndWait(runnable);
			}
			catch (Exception e)
			{
				logger.error(e.getMessage(), e);
				dialogHelper.showError(e);
			}
		}
	}

	public JPanel getView()
	{
		return actionPanel;
	}

	/**
	 * Public way to notify registered ActionListeners with a given command string.
	 */
	public void doAction(final String actionCommand)
	{
		fireActionPerformed(actionCommand);
	}

	protected void fireActionPerformed(final String actionCommand)
	{
		final ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand);
		// getListeners returns a new array, so listeners added or removed during dispatch take
		// effect from the next event.
		ActionListener[] listeners = eventListenerList.getListeners(ActionListener.class);
		for (ActionListener listener : listeners)
		{
			listener.actionPerformed(event);
		}
	}

	public void addActionListener(final ActionListener listener)
	{
		eventListenerList.add(ActionListener.class, listener);
	}

	public void removeActionListener(final ActionListener listener)
	{
		eventListenerList.remove(ActionListener.class, listener);
	}
}
