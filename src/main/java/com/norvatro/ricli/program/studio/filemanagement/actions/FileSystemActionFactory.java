/*
 * Builds the UI actions that the file management views offer for files, folders, file versions,
 * file reactions and workspace mounts. Most actions pair an isEnabled check (selection,
 * permissions, storage rules, lock state) with a doAction that downloads content, opens dialogs,
 * changes locks or versions, or fills the application clipboard. Navigation goes through one path:
 * the workspace is found from a directory's root mount, its workspace program is fetched or
 * created and activated, and the show call goes to its files module. Lock-aware actions subscribe
 * to lock events for an item so that their enabled state refreshes when locks change. Copy and cut
 * write to the shared application clipboard, and the paste action watches both that clipboard and
 * a directory model to keep its enabled state current.
 */
package com.norvatro.ricli.program.studio.filemanagement.actions;

import com.norvatro.plugins.assistant.AssistantImpl;
import com.norvatro.plugins.assistant.AssistantPlugin;
import com.norvatro.plugins.assistant.AssistantStatusListener;
import com.norvatro.plugins.assistant.event.AssistantStatusEvent;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.SiteWorkspaceRootMount;
import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.api.FileSystemObjectSH;
import com.norvatro.plugins.filesystem.api.MovableFileSystemObject;
import com.norvatro.plugins.filesystem.api.MovableFileSystemObjectSH;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFileSystemLocker;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.directories.impl.DirectoryLockImpl;
import com.norvatro.plugins.filesystem.files.api.FileFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.api.IFileSH;
import com.norvatro.plugins.filesystem.files.impl.FileLockImpl;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactory;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactorySH;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionImpl;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.FileVersionNumber;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorageSH;
import com.norvatro.plugins.filesystem.locking.api.FileSystemLocker;
import com.norvatro.plugins.filesystem.locking.api.FileSystemObjectLock;
import com.norvatro.plugins.filesystem.locking.util.AbstractLockingAction;
import com.norvatro.plugins.filesystem.locking.util.FileSystemLockUtils;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.plugins.filesystem.services.impl.MoveCopyService;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.filesystem.FileSystemObjectPropertiesWindow;
import com.norvatro.ricli.components.item.ItemModelChange;
import com.norvatro.ricli.components.item.ItemModelChangeListener;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.message.MessageWindow;
import com.norvatro.ricli.components.message.impl.AbstractDeleteMessage;
import com.norvatro.ricli.components.message.impl.ConfirmationMessage;
import com.norvatro.ricli.components.message.impl.DeleteMessage;
import com.norvatro.ricli.components.message.impl.ReleaseFileLockMessage;
import com.norvatro.ricli.components.window.WisWindow;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.event.RicliListenerContainer;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.ricli.program.studio.filemanagement.controller.explorer.ClipboardPasteJob;
import com.norvatro.ricli.program.studio.filemanagement.filetransfer.download.DownloadServlet;
import com.norvatro.ricli.program.studio.filemanagement.model.DirectoryModel;
import com.norvatro.ricli.program.studio.filemanagement.model.LockEventFilter;
import com.norvatro.ricli.program.studio.filemanagement.window.MoveFSObjectWindow;
import com.norvatro.ricli.program.studio.filemanagement.wizard.file.UploadFileWizard;
import com.norvatro.ricli.program.workspace.WorkspaceProgram;
import com.norvatro.ricli.program.workspace.WorkspaceProgramFactory;
import com.norvatro.ricli.program.workspace.modules.files.FilesModule;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.ricli.util.action.AbstractSelectionModelAction;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.ricli.util.action.SelectionModelAction;
import com.norvatro.ricli.util.api.Disposable;
import com.norvatro.ricli.util.clipboard.Clipboard;
import com.norvatro.ricli.util.clipboard.ClipboardListener;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.SecurityUtils;
import com.norvatro.server.BaseServer;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.vetoable.VetoException;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.app.Extent;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.event.ActionEvent;

import org.apache.commons.io.FilenameUtils;

public class FileSystemActionFactory {

	/**
	 * Resolved once, when the class is initialized, so the IFileFactory service must be registered
	 * before the class is first used. The isEnabled checks below all use this shared instance,
	 * while the restore, new-version and delete bodies fetch the storage from the service locator
	 * again.
	 */
	private static IFileVersionedContentStorage versionedStorage = 
			ServiceLocator.getService(IFileFactory.class).getVersionedContentStorage();

	/**
	 * Creates an {@linkplain Action} to download a file.
	 * 
	 * @param selectionModel
	 *            the underlying selection model
	 * @return the action
	 */
	public static SelectionModelAction<IFile> createOpenFileAction(ItemSelectionModel selectionModel) {
		// This is the non-read-only variant, but doAction still downloads read-only when the user
		// lacks FILE_CONTENTS_EDIT on the file.
		return new OpenFileAction(selectionModel, KeywordConstants.OPEN_FILE_UCASE.getLocalized(), false);
	}

	@Privileged
	private static Workspace getWorkspaceForDirectory(IDirectory directory) throws MountException {
		// The directory's root mount must be a SiteWorkspaceRootMount. For any other mount type
		// the cast throws ClassCastException, which the callers do not catch because they only
		// handle MountException.
		SiteWorkspaceRootMount mount = (SiteWorkspaceRootMount) directory.getRootMount();
		return mount.getWorkspace();
	}

	@Privileged
	private static Workspace getWorkspaceForFile(IFile file) throws MountException {
		// A file has no mount of its own here, so its workspace is the one that owns its parent
		// directory.
		return getWorkspaceForDirectory(file.getParent());
	}

	/**
	 * @param directory the directory to show
	 */
	public static void showDirectory(IDirectory directory) {
		// If the mount lookup fails, the error goes to RicliApp.throwable and no program is
		// activated or shown.
		try {
			Workspace workspace = getWorkspaceForDirectory(directory);
			activateWorkspaceProgram(workspace).showDirectory(directory);
		} catch (MountException e) {
			RicliApp.throwable(e);
		}
	}

	/**
	 * Displays the directory containing the file and (optionally) sets the display of reactions/versions.
	 * 
	 * @param file - the file to display
	 * @param showReactions - true to display all reactions
	 * @param showVersions - true to display all versions
	 */
	public static void showFile(IFile file, Boolean showReactions, Boolean showVersions) {
		try {
			Workspace workspace = getWorkspaceForDirectory(file.getParent());
			// The Boolean flags are passed on unchanged. Callers in this class pass true for the
			// view they want opened and null for the one they leave alone.
			activateWorkspaceProgram(workspace).showFile(file, showReactions, showVersions);
		} catch (MountException e) {
			RicliApp.throwable(e);
		}
	}

	/**
	 * Needs no MountException handling, because the workspace is read straight from the mount
	 * rather than resolved from a directory.
	 */
	private static void showMount(SiteWorkspaceRootMount mount) {
		Workspace workspace = mount.getWorkspace();
		activateWorkspaceProgram(workspace).showMount();
	}

	private static FilesModule activateWorkspaceProgram(Workspace workspace) {
		// Reuses the workspace's running program or creates one. activate runs before the files
		// module is returned, so every show call in this class happens on an activated program.
		WorkspaceProgram program = WorkspaceProgramFactory.getRunningOrCreateProgram(workspace);
		program.activate();
		return program.getFilesModule();
	}

	/**
	 * Creates an {@linkplain Action} to display a file for reading.
	 * 
	 * @param selectionModel
	 *            the underlying selection model
	 * @return the action
	 */
	public static SelectionModelAction<IFile> createOpenFileReadOnlyAction(ItemSelectionModel selectionModel) {
		// The read-only variant is only offered where OpenFileAction.isAvailable allows it: the
		// user has edit permission and the assistant accepts the file's extension.
		return new OpenFileAction(selectionModel, KeywordConstants.OPEN_FILE_READ_ONLY.getLocalized(), true);
	}

	/**
	 * Creates an {@linkplain Action} to lock a file
	 * 
	 * @param selectionModel
	 *            the underlying selection model
	 * @return the action
	 */
	public static SelectionModelAction<IFile> createLockFileAction(ItemSelectionModel selectionModel) {
		// Enabled only when the selection allows it, the user may edit the file contents, and the
		// file has no lock yet.
		LockAwareAction action = new LockAwareAction<IFile>(selectionModel, KeywordConstants.LOCK.getLocalized(),
				RicliImages.ICON_FILEEXPLORER_LOCK.getImage(), RicliImages.ICON_FILEEXPLORER_LOCK_DISABLED.getImage()) {

			// Resolved once for each action instance, when the anonymous class is constructed.
			FileFileSystemLocker fileLocking = ServiceLocator
					.getService(FileFileSystemLocker.class);

			@Override
			public boolean isEnabled(IFile item) {
				if (!super.isEnabled(item)) return false;

				if (!SecurityUtils.hasPermission(item, PermissionConstants.FILE_CONTENTS_EDIT)) {
					return false;
				}

				// Registers for lock events before the lock state is read, so a lock created or
				// released elsewhere later refreshes this action's enabled state.
				attachLockListener(item);
				return !fileLocking.isLocked(item);
			}

			@Override
			protected void doAction(IFile file) {

				// Set a month as directive
				Calendar cal = Calendar.getInstance();
				// Calendar.add rolls the date one month forward and clamps to the month's end, so
				// a lock made on 31 January expires on the last day of February.
				cal.add(Calendar.MONTH, 1);

				FileLockImpl impl = new FileLockImpl(file, cal.getTime(), true, UserContext.currentUser());

				try {
					// If createLock fails, the exception goes to RicliApp.throwable and the file
					// stays unlocked.
					fileLocking.createLock(impl, false);
				} catch (Exception e) {
					RicliApp.throwable(e);
				}
			}
		};
		action.setTestId("LockFile");
		return action;
	}

	/**
	 * Creates an {@linkplain Action} to lock and open a file.
	 * 
	 * @param selectionModel
	 *            the underlying selection model
	 * @return the action
	 */
	public static SelectionModelAction<IFile> createLockAndOpenFileAction(ItemSelectionModel selectionModel) {
		// Works like the plain lock action, and is additionally disabled when the storage does not
		// allow reading the file's contents, since the action also downloads.
		LockAwareAction action = new LockAwareAction<IFile>(selectionModel, KeywordConstants.LOCK_AND_OPEN.getLocalized(),
				RicliImages.ICON_FILEEXPLORER_LOCK_DOWNLOAD.getImage(),
				RicliImages.ICON_FILEEXPLORER_LOCK_DOWNLOAD_DISABLED.getImage()) {

			FileFileSystemLocker fileLocking = ServiceLocator
					.getService(FileFileSystemLocker.class);

			@Override
			public boolean isEnabled(IFile item) {
				if (!super.isEnabled(item)) return false;

				if (!IFileVersionedContentStorageSH.mayGetContents(versionedStorage, item)
						|| !SecurityUtils.hasPermission(item, PermissionConstants.FILE_CONTENTS_EDIT)) {
					return false;
				}

				attachLockListener(item);
				return !fileLocking.isLocked(item);
			}

			@Override
			protected void doAction(IFile file) {

				// Set a month as directive
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.MONTH, 1);

				FileLockImpl impl = new FileLockImpl(file, cal.getTime(), true, UserContext.currentUser());

				try {
					// The download is started only after the lock is created; a failing createLock
					// jumps to the catch block and nothing is downloaded.
					fileLocking.createLock(impl, false);
					DownloadServlet.performBrowserDownload(file);
				} catch (Exception e) {
					RicliApp.throwable(e);
				}
			}
		};
		action.setTestId("LockAndOpenFile");
		return action;
	}

	/**
	 * Creates an {@linkplain Action} to unlock a file
	 * 
	 * @param selectionModel
	 *            the underlying selection model
	 * @return the action
	 */
	public static SelectionModelAction<IFile> createUnlockFileAction(ItemSelectionModel selectionModel) {
		// Unlocking needs edit permission plus an existing lock that the user either holds or may
		// remove by force through FILE_UNLOCK_FORCED.
		LockAwareAction action = new LockAwareAction<IFile>(selectionModel, KeywordConstants.UNLOCK.getLocalized(),
				RicliImages.ICON_FILEEXPLORER_UNLOCK.getImage(),
				RicliImages.ICON_FILEEXPLORER_UNLOCK_DISABLED.getImage()) {

			FileFileSystemLocker fileLocking = ServiceLocator
					.getService(FileFileSystemLocker.class);

			@Override
			public boolean isEnabled(IFile item) {
				if (!super.isEnabled(item)) return false;

				if (!SecurityUtils.hasPermission(item, PermissionConstants.FILE_CONTENTS_EDIT)) {
					return false;
				}

				attachLockListener(item);
				if (!fileLocking.isLocked(item)) return false;

				// Example: a file locked by another user is enabled only for users with
				// FILE_UNLOCK_FORCED; a file the user has locked is enabled whatever that
				// permission says.
				return fileLocking.holdsLock(item, false) || mayUnlockForced(item);
			}

			private boolean mayUnlockForced(IFile file) {
				return SecurityUtils.hasPermission(file, PermissionConstants.FILE_UNLOCK_FORCED);
			}

			@Override
			protected void doAction(IFile file) {
				Calendar cal = Calendar.getInstance();
				// The threshold is two days from now. Locks that expire after it are treated
				// differently from locks about to expire.
				cal.add(Calendar.DAY_OF_YEAR, 2);

				try {
					FileSystemLocker locker = (FileSystemLocker) ServiceLocator
							.getService(FileFileSystemLocker.class);
					// Every lock on the file is visited. Locks owned by someone else are skipped
					// unless the user may unlock by force.
					FileSystemObjectLock[] locks = locker.getLocks(file, false);
					for (FileSystemObjectLock lock : locks) {

						boolean isLockOwner = lock.getOwner().equals(UserContext.currentUser());
						if (isLockOwner || mayUnlockForced(file)) {
							// Example: at Monday 10:00 the threshold is Wednesday 10:00. A lock of
							// the user's own that expires Friday is removed at once; one that
							// expires Tuesday, or any lock released by force, goes through a
							// ReleaseFileLockMessage instead.
							if (cal.getTime().before( lock.getExpirationDate())) {
								if (isLockOwner) {
									locker.removeLock(lock);
								} else {
									new ReleaseFileLockMessage(lock, false).invoke();
								}
							} else {
								new ReleaseFileLockMessage(lock, false).invoke();
							}
						}
					}
				} catch (Exception e) {
					RicliApp.throwable(e);
				}
			}
		};
		action.setTestId("UnlockFile");
		return action;
	}

	/**
	 * Creates an {@linkplain Action} to unlock and update a file.
	 * 
	 * @param selectionModel
	 *            the underlying selection model
	 * @return the action
	 */
	public static SelectionModelAction<IFile> createUnlockAndUpdateFileAction(ItemSelectionModel selectionModel) {
		// The trailing ellipsis marks that the action goes on to a wizard rather than acting at
		// once.
		LockAwareAction action = new LockAwareAction<IFile>(selectionModel,
				KeywordConstants.UNLOCK_AND_UPDATE.getLocalized() + "...",
				RicliImages.ICON_FILEEXPLORER_UNLOCK_UPDATE.getImage(),
				RicliImages.ICON_FILEEXPLORER_UNLOCK_UPDATE_DISABLED.getImage()) {

			FileFileSystemLocker fileLocking = ServiceLocator
					.getService(FileFileSystemLocker.class);

			@Override
			public boolean isEnabled(IFile item) {
				if (!super.isEnabled(item)) return false;

				// Needs write permission on the contents; null is passed as the third argument of
				// mayWriteContents.
				if (!IFileVersionedContentStorageSH.mayWriteContents(versionedStorage, item, null)) {
					return false;
				}

				attachLockListener(item);
				// Starts enabled only when the current user holds a lock on the file.
				boolean enabled = fileLocking.holdsLock(item, false);
				if (enabled) {
					// Disabled if any lock expires within the next two days
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.DAY_OF_YEAR, 2);
					FileSystemObjectLock[] locks = fileLocking.getLocks(item, false);
					for (FileSystemObjectLock lock : locks) {
						// before() is strict, so a lock that expires exactly at the two-day
						// threshold also disables the action. Example: the threshold is Wednesday
						// 10:00, so a lock that expires Wednesday 10:00 or earlier disables it.
						if (!cal.getTime().before(lock.getExpirationDate())) {
							enabled = false;
							break;
						}
					}
				}

				return enabled;
			}

			@Override
			protected void doAction(IFile file) {
				// This local locker hides the field of the same name and is fetched from the
				// service locator again.
				FileFileSystemLocker fileLocking = ServiceLocator
						.getService(FileFileSystemLocker.class);
				if (fileLocking.holdsLock(file, false)) {
					FileSystemObjectLock[] locks = fileLocking.getLocks(file, false);
					for (FileSystemObjectLock lock : locks) {
						// The upload wizard is opened once for each lock on the file that the
						// current user owns.
						if (lock.getOwner().equals(UserContext.currentUser())) {
							UploadFileWizard.showWizard(file);
						}
					}
				}
			}
		};
		action.setTestId("UnlockAndUpdateFile");
		return action;
	}

	/**
	 * Creates an {@linkplain Action} to open the file from a file reaction.
	 * 
	 * @param selectionModel
	 *            the underlying selection model
	 * @return the action
	 */
	public static SelectionModelAction<FileReactionImpl> createOpenFileFromReactionAction(
			ItemSelectionModel selectionModel) {
		// Enabled only when the storage allows reading the file that the reaction belongs to.
		AbstractSelectionModelAction action = new AbstractSelectionModelAction<FileReactionImpl>(selectionModel,
				KeywordConstants.OPEN_FILE_UCASE.getLocalized()) {

			@Override
			public boolean isEnabled(FileReactionImpl item) {
				return super.isEnabled(item)
						&& IFileVersionedContentStorageSH.mayGetContents(versionedStorage, item.getFile());
			}

			@Override
			protected void doAction(FileReactionImpl reaction) {
				// Downloads the reaction's file through the one-argument performDownload, without
				// the read-only flag that the file open actions pass.
				DownloadServlet.performDownload(reaction.getFile());
			}
		};
		action.setTestId("OpenFileFromReaction");
		return action;
	}

	/**
	 * Creates an {@linkplain Action} to delete a file system object.
	 * 
	 * @param selectionModel
	 *            the underlying selection model
	 * @return the action
	 */
	public static SelectionModelAction<FileSystemObject> createDeleteFileSystemObjectAction(
			ItemSelectionModel selectionModel) {
		// Disabled when FileSystemObjectSH forbids deletion or when the object, file or directory,
		// is currently locked.
		LockAwareAction action = new LockAwareAction<FileSystemObject>(selectionModel,
				KeywordConstants.DELETE_UCASE.getLocalized() + "...", RicliImages.ICON_DELETE_SMALL.getImage(),
				RicliImages.ICON_DELETE_SMALL_DISABLED.getImage()) {

			@Override
			public boolean isEnabled(FileSystemObject fsObject) {
				if (!super.isEnabled(fsObject)) return false;

				if (!FileSystemObjectSH.mayDelete(fsObject)) {
					return false;
				}

				attachLockListener(fsObject);
				return !isLocked(fsObject);
			}

			@Override
			protected void doAction(FileSystemObject fsObject) {
				// First acquire a lock and afterwards delete the object and its children

				new DeleteMessage<FileSystemObject>(fsObject) {

					@Override
					protected void performDelete() throws Throwable {

						if (getDeleteable() instanceof IDirectory) {
							IDirectory directory = (IDirectory) getDeleteable();

							// Expiry is the current time plus a fixed millisecond offset, and the
							// current user is the owner. The two boolean flags go to
							// DirectoryLockImpl unchanged.
							DirectoryLockImpl impl = new DirectoryLockImpl(directory, new Date(System
									.currentTimeMillis() + 1576800000000L), true,
									true, UserContext.currentUser());

							DirectoryFileSystemLocker directoryLocker = ServiceLocator
									.getService(DirectoryFileSystemLocker.class);

							// If createLock throws, the exception leaves performDelete before the
							// try block, so delete is never attempted and there is no lock to
							// remove.
							directoryLocker.createLock(impl, false);
							try {
							directory.delete();
							} finally {
								// Runs whether delete succeeds or throws, so the lock taken for
								// the deletion is always released again.
								directoryLocker.removeLock(impl);
							}
						} else if (getDeleteable() instanceof IFile) {
							IFile file = (IFile) getDeleteable();

							FileLockImpl impl = new FileLockImpl(file, new Date(System
									.currentTimeMillis() + 1576800000000L), true,
									UserContext.currentUser());

							FileFileSystemLocker fileLocking = ServiceLocator
									.getService(FileFileSystemLocker.class);
							fileLocking.createLock(impl, false);
							try {
							file.delete();
							} finally {
								fileLocking.removeLock(impl);
							}
						}
					}
				}.invoke();
			}
		};
		action.setTestId("DeleteFSO");
		return action;
	}

	/**
	 * Creates an {@linkplain Action} to open a folder.
	 * 
	 * @param selectionModel
	 *            the underlying selection model
	 * @return the action
	 */
	public static SelectionModelAction<IDirectory> createOpenFolderAction(ItemSelectionModel selectionModel) {
		AbstractSelectionModelAction action = new AbstractSelectionModelAction<IDirectory>(selectionModel,
				KeywordConstants.OPEN_FOLDER_UCASE.getLocalized()) {

			@Override
			public boolean isEnabled(IDirectory item) {
				// Opening a folder requires DIRECTORY_CONTENTS_VIEW on the selected directory.
				return super.isEnabled(item)
						&& SecurityUtils.hasPermission(item, PermissionConstants.DIRECTORY_CONTENTS_VIEW);
			}

			@Override
			protected void doAction(IDirectory directory) {
				FileSystemActionFactory.showDirectory(directory);
			}
		};
		action.setTestId("OpenFolder");
		// Besides its test id, this action gets a string id, as do the version-folder action and
		// the auto-read-only version open action.
		action.setId("com.norvatro.workplace.file.OpenFolder");
		return action;
	}

	/**
	 * Creates an {@link Action} to open a {@linkplain IDirectory}.
	 *
	 * @param directory the directory
	 * @return the action
	 */
	public static Action createOpenFolderAction(final IDirectory directory) {
		// Bound to one fixed directory rather than to a selection, so isEnabled takes no item and
		// checks that directory every time.
		AbstractAction action = new AbstractAction(KeywordConstants.OPEN_FOLDER_UCASE.getLocalized(),
				RicliImages.ICON_FOLDER_SMALL.getImage()) {

			@Override
			public boolean isEnabled() {
				return SecurityUtils.hasPermission(directory, PermissionConstants.DIRECTORY_CONTENTS_VIEW);
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				FileSystemActionFactory.showDirectory(directory);
			}
		};
		action.setTestId("OpenFolder");
		return action;
	}

	/**
	 * Creates an {@linkplain Action} to open a file's folder.
	 * 
	 * @param selectionModel
	 *            the underlying selection model
	 * @return the action
	 */
	public static SelectionModelAction<IFile> createOpenFolderFromFileAction(ItemSelectionModel selectionModel) {
		AbstractSelectionModelAction action = new AbstractSelectionModelAction<IFile>(selectionModel,
				KeywordConstants.OPEN_CONTAINING_FOLDER_UCASE.getLocalized()) {

			@Override
			public boolean isEnabled(IFile item) {
				if (!super.isEnabled(item)) return false;

				// The && short-circuits, so getParent is only called after mayGetParent has
				// allowed it.
				return IFileSH.mayGetParent(item)
						&& SecurityUtils.hasPermission(item.getParent(), PermissionConstants.DIRECTORY_CONTENTS_VIEW);
			}

			@Override
			protected void doAction(IFile file) {
				// Both flags are null, so the containing folder is shown without asking for the
				// reactions or versions view.
				FileSystemActionFactory.showFile(file, null, null);
			}
		};
		action.setTestId("OpenFolderFromFile");
		return action;
	}

	/**
	 * Creates an {@linkplain Action} to open a version's folder.
	 * 
	 * @param selectionModel
	 *            the underlying selection model
	 * @return the action
	 */
	public static SelectionModelAction<IFileContentVersion> createOpenFolderFromFileVersionAction(
			ItemSelectionModel selectionModel) {
		AbstractSelectionModelAction action = new AbstractSelectionModelAction<IFileContentVersion>(selectionModel,
				KeywordConstants.OPEN_CONTAINING_FOLDER_UCASE.getLocalized()) {

			@Override
			public boolean isEnabled(IFileContentVersion item) {
				if (!super.isEnabled(item)) return false;

				IFile file = item.getFile();
				// Same check as opening a file's folder, made on the file that owns the selected
				// version.
				return IFileSH.mayGetParent(file)
						&& SecurityUtils.hasPermission(file.getParent(), PermissionConstants.DIRECTORY_CONTENTS_VIEW);
			}

			@Override
			protected void doAction(IFileContentVersion version) {
				// Shows the owning file's folder with the versions view requested.
				FileSystemActionFactory.showFile(version.getFile(), null, true);
			}
		};
		action.setTestId("OpenVersionsFromVersion");
		action.setId("com.norvatro.workplace.file.OpenVersionsFromVersion");
		return action;
	}

	/**
	 * Creates an {@linkplain Action} to open all items of a file's reactions.
	 * 
	 * @param selectionModel
	 *            the underlying selection model
	 * @return the action
	 */
	public static SelectionModelAction<FileReactionImpl> createAllReactionsAction(ItemSelectionModel selectionModel) {
		AbstractSelectionModelAction action = new AbstractSelectionModelAction<FileReactionImpl>(selectionModel, 
				KeywordConstants.OPEN_REACTIONS_UCASE.getLocalized()) {
			@Override
			public boolean isEnabled(FileReactionImpl item) {
				if (!super.isEnabled(item)) return false;
				
				// Enabled only when the reaction factory allows reading reactions of the
				// reaction's file.
				return FileReactionFactorySH.mayGetReactions(ServiceLocator
						.getService(FileReactionFactory.class), item.getFile());
			}
			
			@Override
			protected void doAction(FileReactionImpl reaction) {
				FileSystemActionFactory.showFile(reaction.getFile(), true, null);
			}
		};
		action.setTestId("OpenReactionsFromReaction");
		return action;
	}

	/**
	 * Gets an {@linkplain Action} to open the given {@linkplain SiteWorkspaceRootMount}.
	 *
	 * @param mount the mount to open
	 * @return the action
	 */
	public static Action getOpenSpecifiedMountAction(final SiteWorkspaceRootMount mount) {
		// The label is built once, at creation. If the keyword reads Open files and the workspace
		// is named Sales, the label is Open files "Sales"; renaming the workspace later does not
		// change it.
		AbstractAction action = new AbstractAction(KeywordConstants.OPEN_FILES_UCASE.getLocalized() + " \"" + mount.getWorkspace().getDisplayName()	+ "\"",
				RicliImages.ICON_FOLDER_SMALL.getImage()) {
			
			@Override
			public boolean isEnabled() {
				// The mount's directory is checked, not the mount itself.
				return SecurityUtils.hasPermission(mount.getDirectory(), PermissionConstants.DIRECTORY_CONTENTS_VIEW);
			}
			
			@Override
			public void actionPerformed(ActionEvent e) {
				FileSystemActionFactory.showMount(mount);
			}
		};
		action.setTestId("OpenWorkspaceMount");
		return action;
	}
	/**
	 * Creates an {@linkplain Action} to open a {@linkplain SiteWorkspaceRootMount}.
	 *
	 * @param selectionModel the underlying selection model
	 * @return the delegating action
	 */
	public static SelectionModelAction<SiteWorkspaceRootMount> createOpenWorkspaceMountAction(ItemSelectionModel selectionModel) {
		AbstractSelectionModelAction action = new AbstractSelectionModelAction<SiteWorkspaceRootMount>(selectionModel, 
				KeywordConstants.OPEN_WORKSPACE_FOLDER_UCASE.getLocalized()) {

			@Override
			public boolean isEnabled(SiteWorkspaceRootMount item) {
				if (!super.isEnabled(item)) return false;
				
				// Same permission rule as the mount-bound action, applied to the selected mount's
				// directory.
				return SecurityUtils.hasPermission(item.getDirectory(), PermissionConstants.DIRECTORY_CONTENTS_VIEW);
			}
			
			@Override
			protected void doAction(SiteWorkspaceRootMount mount) {
				FileSystemActionFactory.showMount(mount);
			}
		};
		action.setTestId("OpenWorkspaceMount");
		return action;
	}

	/**
	 * Creates an {@linkplain Action} to open all items of a file's versions.
	 * 
	 * @param selectionModel
	 *            the underlying selection model
	 * @return the action
	 */
	public static SelectionModelAction<IFile> createAllVersionsAction(ItemSelectionModel selectionModel) {
		AbstractSelectionModelAction action = new AbstractSelectionModelAction<IFile>(selectionModel,
				KeywordConstants.VERSIONS_UCASE.getLocalized()) {

			@Override
			public boolean isEnabled(IFile item) {
				if (!super.isEnabled(item)) return false;

				// Showing the version list needs only FILE_CONTENTS_VIEW.
				return SecurityUtils.hasPermission(item, PermissionConstants.FILE_CONTENTS_VIEW);
			}

			@Override
			protected void doAction(IFile file) {
				FileSystemActionFactory.showFile(file, null, true);
			}
		};
		action.setTestId("OpenVersionsFromFile");
		return action;
	}

	/**
	 * Creates an {@linkplain Action} to open all reactions of a file.
	 * 
	 * @param selectionModel
	 *            the underlying selection model
	 * @return the action
	 */
	public static SelectionModelAction<IFile> createAllReactionsFromFileAction(ItemSelectionModel selectionModel) {
		AbstractSelectionModelAction action = new AbstractSelectionModelAction<IFile>(selectionModel,
				KeywordConstants.REACTIONS_UCASE.getLocalized()) {

			@Override
			public boolean isEnabled(IFile item) {
				if (!super.isEnabled(item)) return false;

				try {
					// Both checks must pass: reactions may be read for the file, and the user
					// holds WORKSPACE_OPEN on the workspace that owns the file.
					return FileReactionFactorySH
							.mayGetReactions(ServiceLocator
									.getService(FileReactionFactory.class), item)
							&& SecurityUtils.hasPermission(getWorkspaceForFile(item),
									PermissionConstants.WORKSPACE_OPEN);
				} catch (MountException e) {
					// A failed mount lookup is reported each time isEnabled runs for this item,
					// and the action stays disabled.
					RicliApp.throwable(e);
					return false;
				}
			}

			@Override
			protected void doAction(IFile file) {
				FileSystemActionFactory.showFile(file, true, null);
			}
		};
		action.setTestId("OpenReactionsFromFile");
		return action;
	}

	/**
	 * Creates an {@linkplain Action} to open a file version.
	 * 
	 * @param selectionModel
	 *            the underlying selection model
	 * @return the action
	 */
	public static SelectionModelAction<IFileContentVersion> createOpenFileContentVersionAction(
			ItemSelectionModel selectionModel) {
		AbstractSelectionModelAction action = new AbstractSelectionModelAction<IFileContentVersion>(selectionModel,
				KeywordConstants.OPEN_UCASE.getLocalized(), RicliImages.ICON_OPEN_SMALL.getImage(),
				RicliImages.ICON_OPEN_SMALL_DISABLED.getImage()) {

			@Override
			public boolean isEnabled(IFileContentVersion item) {
				return super.isEnabled(item)
						&& IFileVersionedContentStorageSH.mayGetContents(versionedStorage, item);
			}

			@Override
			protected void doAction(IFileContentVersion version) {
				// Always downloads the selected version's own content, whatever its publication
				// state.
				DownloadServlet.performDownload(version);
			}
		};
		action.setTestId("OpenVersion");
		return action;
	}

	/**
	 * Creates an {@linkplain Action} to open a file version. If it is published and the file is not read-only, the
	 * current file is downloaded, read-only for users without edit permission. Else the version itself is downloaded.
	 * 
	 * @param selectionModel the underlying selection model
	 * @return the action
	 */
	public static SelectionModelAction<IFileContentVersion> createOpenFileContentVersionAutoReadOnlyAction(
			ItemSelectionModel selectionModel) {
		// The label switches between Download and Open file depending on whether the user's
		// assistant accepts the file's extension; it is recomputed on refresh and on assistant
		// status changes.
		AbstractSelectionModelAction action = new AbstractAssistantAwareOpenAction<IFileContentVersion>(selectionModel) {

			@Override
			protected void assistantStatusChanged(AssistantStatusEvent event) {
				// The base class delivers this through the application's task queue, so the label
				// update runs as an application task.
				setName(determineName());
			}

			@Override
			protected void refresh() {
				// The name is set before super.refresh, so the refreshed action shows a label that
				// matches the current selection.
				setName(determineName());
				super.refresh();
			}

			protected String determineName() {
				Object selectedItem = getSelectionModel().getLastSelectedItem();

				if (!(selectedItem instanceof IFileContentVersion)) {
					return ""; // Empty; no content version selected
				}

				IFileContentVersion item = (IFileContentVersion) selectedItem;
				// Example: if the assistant does not accept the file's extension, the label reads
				// Download; if it does, the label reads Open file.
				if (item != null && !assistantAcceptsFile(item.getFile())) {
					return KeywordConstants.DOWNLOAD_UCASE.getLocalized();
				}

				return KeywordConstants.OPEN_FILE_UCASE.getLocalized();
			}

			private boolean hasEditPermission(IFileContentVersion version) {
				return SecurityUtils.hasPermission(version.getFile(), PermissionConstants.FILE_CONTENTS_EDIT);
			}

			@Override
			public boolean isEnabled(IFileContentVersion item) {
				return super.isEnabled(item)
						&& IFileVersionedContentStorageSH.mayGetContents(versionedStorage, item);
			}

			@Override
			protected void doAction(IFileContentVersion version) {
				// Example: for a published version of a writable file, the user without edit
				// permission gets the current file read-only and the editor gets it writable. For
				// an unpublished version, or for any version of a read-only file, that version's
				// content is downloaded.
				if (version.isPublished() && !version.getFile().isReadOnly()) {
					// Published version: download the current file, read-only without edit permission
					DownloadServlet.performDownload(version.getFile(), !hasEditPermission(version));
				} else {
					DownloadServlet.performDownload(version);
				}
			}
		};
		action.setTestId("OpenVersionAutoReadOnly");
		action.setId("com.norvatro.workplace.file.OpenVersionAutoReadOnly");
		return action;
	}

	/**
	 * Creates an {@linkplain Action} to restore a file version.
	 * 
	 * @param selectionModel
	 *            the underlying selection model
	 * @return the action
	 */
	public static SelectionModelAction<IFileContentVersion> createRestoreFileContentVersionAction(
			ItemSelectionModel selectionModel) {
		// Restoring replaces the file's current content with the chosen version's content, inside
		// a file lock.
		AbstractSelectionModelAction action = new AbstractSelectionModelAction<IFileContentVersion>(selectionModel,
				KeywordConstants.RESTORE_VERSION.getLocalized() + "...",
				RicliImages.ICON_VERSIONS_RESTORE_SMALL.getImage(),
				RicliImages.ICON_VERSIONS_RESTORE_SMALL_DISABLED.getImage()) {

			FileFileSystemLocker fileLocking = ServiceLocator
					.getService(FileFileSystemLocker.class);

			@Override
			public boolean isEnabled(IFileContentVersion item) {
				if (!super.isEnabled(item)) return false;

				// Published versions and locked files cannot be restored
				if (item.isPublished() || fileLocking.isLocked(item.getFile())) return false;
				// The checks run in order: published version or locked file, then storage
				// permission to restore, then the file's read-only flag. The first one that fails
				// disables the action.
				if (!IFileVersionedContentStorageSH.mayRestore(versionedStorage, item)) return false;
				if (item.getFile().isReadOnly()) return false;
				return true;
			}

			@Override
			protected void doAction(final IFileContentVersion version) {
				// The confirmation text is filled with the version number's string form.
				new ConfirmationMessage(KeywordConstants.RESTORE_VERSION.getLocalized(), 
						KeywordConstants.RESTORE_VERSION_CONFIRMATION_MSG.getLocalized(version.getVersionNumber().toString())) {

					@Override
					public boolean yes() {
						try {
							// The restore runs through FileSystemLockUtils.doLocked on the
							// version's file, with the same fixed millisecond constant used for
							// the delete locks.
							FileSystemLockUtils.doLocked(new AbstractLockingAction<Object>(version.getFile(), true, 1576800000000L) {
								
								@Override
								public Object run() throws FileSystemException, VetoException {
									ServiceLocator.getService(IFileFactory.class).getVersionedContentStorage().restore(version);
									return null;
								}
							});
						} catch (Exception e) {
							RicliApp.throwable(e);
						}
						// yes() returns true on both success and failure; failures only show up
						// through RicliApp.throwable.
						return true;
					}
				}.invoke();
			}
		};
		action.setTestId("RestoreVersion");
		return action;
	}

	/**
	 * Creates an {@linkplain Action} to create new major version of file content.
	 * 
	 * @param selectionModel the underlying selection model
	 * @return the action
	 */
	public static Action createNewMajorVersionFileContentAction(ItemSelectionModel<IFileContentVersion> selectionModel) {
		// Makes the selected published content the base of a new major version, by a checkout
		// followed by a checkin under a file lock.
		AbstractSelectionModelAction action = new AbstractSelectionModelAction<IFileContentVersion>(selectionModel,
				KeywordConstants.NEW_MAJOR_VERSION.getLocalized(),
				RicliImages.ICON_VERSIONS_NEW_MAJOR_VERSION_SMALL.getImage(),
				RicliImages.ICON_VERSIONS_NEW_MAJOR_VERSION_SMALL_DISABLED.getImage()) {

			FileFileSystemLocker fileLocking = ServiceLocator
					.getService(FileFileSystemLocker.class);

			@Override
			public boolean isEnabled(IFileContentVersion item) {
				if (super.isEnabled(item)) {
					
					// Unlike restore and delete, which require an unpublished version, this action
					// needs a published one and an unlocked, writable file. The checks run in
					// order and the first failure disables the action.
					if (fileLocking.isLocked(item.getFile())) {
						return false;
					}
					
					if (!item.isPublished()) {
						return false;
					}
					
					if (!IFileVersionedContentStorageSH.mayCreateVersion(versionedStorage, item.getFile())) {
						return false;
					}
					
					if (!IFileVersionedContentStorageSH.mayGetContents(versionedStorage, item)) {
						return false;
					}
					
					if (!IFileVersionedContentStorageSH.mayWriteContents(versionedStorage, item, null)) {
						return false;
					}
					
					if (item.getFile().isReadOnly()) {
						return false;
					}
					
					return true;
				}
				return false;
			}

			@Override
			protected void doAction(final IFileContentVersion version) {
				// The next version number is computed when the dialog opens, not when the user
				// confirms, and is shown in both the title and the message.
				FileVersionNumber newVersion = ServiceLocator.getService(IFileFactory.class).getVersionedContentStorage().generateNextVersion(version.getFile(), true);
				
				final ConfirmationMessage cm = new ConfirmationMessage(
						KeywordConstants.NEW_MAJOR_VERSION_MSG_TITLE.getLocalized(newVersion), 
						KeywordConstants.NEW_MAJOR_VERSION_MSG.getLocalized(version.getFile().getDisplayName(), version.getVersionNumber().toString(), newVersion)) {

					@Override
					public boolean yes() {
						try {
							FileSystemLockUtils.doLocked(new AbstractLockingAction<Object>(version.getFile(), true, 1576800000000L) {
								
								@Override
								public Object run() throws FileSystemException, VetoException {
									IFileVersionedContentStorage storage = ServiceLocator.getService(IFileFactory.class).getVersionedContentStorage();
									IFile file = version.getFile();
									// checkout must come before checkin; both run inside the same
									// lock, so no other locked operation can run between them.
									storage.checkout(file, false);
									storage.checkin(file, true);
									return null;
								}
							});
						} catch (Exception e) {
							RicliApp.throwable(e);
						}
						return true;
					}
				};
				// The dialog window is sized to 400 by 150 pixels and shown directly through
				// RicliApp.showWindow, instead of through invoke as the other messages are.
				final MessageWindow window = cm.getWindow();
				window.setWidth(new Extent(400, Extent.PX));
				window.setHeight(new Extent(150, Extent.PX));
				RicliApp.showWindow(window);
			}
		};
		action.setTestId("NewMajorVersion");
		return action;
	}
	
	/**
	 * Creates an {@linkplain Action} to delete a file version.
	 * 
	 * @param selectionModel
	 *            the underlying selection model
	 * @return the action
	 */
	public static SelectionModelAction<IFileContentVersion> createDeleteFileContentVersionAction(
			ItemSelectionModel selectionModel) {

		AbstractSelectionModelAction action = new AbstractSelectionModelAction<IFileContentVersion>(selectionModel,
				KeywordConstants.DELETE_UCASE.getLocalized() + "...", RicliImages.ICON_DELETE_SMALL.getImage(),
				RicliImages.ICON_DELETE_SMALL_DISABLED.getImage()) {

			@Override
			public boolean isEnabled(IFileContentVersion item) {
				if (super.isEnabled(item)) {
					// Published versions cannot be deleted, and neither can any version of a
					// read-only file.
					if (item.isPublished()) {
						return false;
					}
					if (!IFileVersionedContentStorageSH.mayDeleteVersion(versionedStorage, item)) {
						return false;
					}
					if (item.getFile().isReadOnly()) {
						return false;
					}
					return true;
				} else {
					return false;
				}
			}

			@Override
			protected void doAction(final IFileContentVersion version) {
				new AbstractDeleteMessage() {

					@Override
					protected String getObjectName() {
						// The delete message names the version by its version number string.
						return version.getVersionNumber().toString();
					}

					@Override
					protected void performDelete() throws Throwable {
						ServiceLocator.getService(IFileFactory.class).getVersionedContentStorage().deleteVersion(version);
					}
				}.invoke();
			}
		};

		action.setTestId("DeleteVersion");
		return action;
	}

	/**
	 * Opens a selected file by downloading it, either as chosen by the caller or read-only when
	 * the user lacks edit permission.
	 */
	private static final class OpenFileAction extends AbstractSelectionModelAction<IFile> {

		/**
		 * Flag indicating whether download is read-only
		 */
		private boolean readOnly = false;

		/**
		 * Sets up this action
		 * 
		 * @param model
		 *            the model it belongs to
		 * @param name
		 *            the name this actions gets
		 * @param readonly
		 *            true if the file should get downloaded read only
		 */
		private OpenFileAction(ItemSelectionModel model, String name, boolean readonly) {
			super(model, name);
			readOnly = readonly;
			// The test id becomes OpenFile or OpenFileReadOnly.
			setTestId("OpenFile" + (readonly ? "ReadOnly" : ""));
		}

		@Override
		public boolean isAvailable(Object item) {
			// Only the read-only variant changes availability: for a file it is offered only when
			// the user has edit permission and the assistant accepts the extension. Every other
			// case uses the base rule.
			if (item instanceof IFile && readOnly) {
				if (SecurityUtils.hasPermission((IFile) item, PermissionConstants.FILE_CONTENTS_EDIT)) {
					return assistantAcceptsFile((IFile) item);
				} else return false;
			} else return super.isAvailable(item);
		}

		@Override
		public boolean isEnabled(IFile item) {
			// Enabled purely on whether the storage allows reading the file's contents.
			return IFileVersionedContentStorageSH.mayGetContents(versionedStorage, item);
		}

		protected void doAction(IFile file) {
			// A local copy is widened, so the field keeps its value between calls. With the field
			// false and no edit permission, the download is read-only; with the field true, it is
			// read-only in every case.
			boolean readOnly = this.readOnly;
			if (!readOnly) {
				readOnly |= !SecurityUtils.hasPermission(file, PermissionConstants.FILE_CONTENTS_EDIT);
			}
			DownloadServlet.performDownload(file, readOnly);
		}

		private boolean assistantAcceptsFile(IFile file) {
			// Looks up the started assistant plugin on the server and the assistant of the current
			// user; with no assistant, the file counts as not accepted.
			AssistantPlugin plugin = BaseServer.getInstance().getStartedPlugin(AssistantPlugin.class);
			AssistantImpl assistant = plugin.getAssistant(UserContext.currentUser());

			// The extension comes from the file name, so report.docx gives docx and a name without
			// a dot gives an empty extension.
			String extension = FilenameUtils.getExtension(file.getName());
			return assistant != null && assistant.getConfig().acceptExtension(extension);
		}
	}

	/**
	 * Action to paste objects from the clipboard to the specified directory.
	 */
	private static final class PasteActionImpl extends AbstractAction implements PasteAction {

		/**
		 * Captured at construction, so this action keeps following the clipboard of the
		 * application instance that created it.
		 */
		private Clipboard clipboard = RicliApp.getInstance().getClipboard();

		private DirectoryModel model;

		private ItemModelChangeListener<FileSystemObject> modelListener;

		private ClipboardListener clipboardListener;

		/**
		 * Creates a new instance.
		 * 
		 * @param model
		 *            the model of the window
		 */
		private PasteActionImpl(DirectoryModel model) {
			super(KeywordConstants.PASTE_UCASE.getLocalized(), RicliImages.CLIPBOARD_PASTE.getImage(),
					RicliImages.CLIPBOARD_PASTE_DISABLED.getImage());

			this.model = model;
			// Any content change in the directory model re-evaluates whether the clipboard can be
			// pasted into the model's current container.
			modelListener = new ItemModelChangeListener<FileSystemObject>() {

				@Override
				public void contentChanged(ItemModelChange<FileSystemObject> change) {
					setEnabled(calculatePasteEnabled());
				}
			};
			model.addChangeListener(modelListener);
			// Sets the initial state once, after the model listener is registered.
			setEnabled(calculatePasteEnabled());
			setTestId("PasteFSO");

			clipboardListener = new ClipboardListener() {

				// Captured so that removal events can be queued as tasks on the same application.
				private RicliApp app = RicliApp.getInstance();

				private void recalculateState() {
					setEnabled(calculatePasteEnabled());
				}

				public void objectAdded(Object object) {
					recalculateState();
				}

				public void objectRemoved(Object object) {
					// Removals recompute the state through a queued task, while additions and
					// clears recompute at once.
					app.enqueueTask(null, new Runnable() {

						@Override
						public void run() {
							recalculateState();
						}
					});
				}

				public void clipboardCleared() {
					recalculateState();
				}
			};
			// Both listeners stay registered until dispose is called, and until then the model and
			// the clipboard keep references to this action.
			clipboard.addListener(clipboardListener);
		}

		/**
		 * Every movable object on the clipboard must be allowed into the container: copy mode
		 * checks mayCopyTo, cut mode checks mayMoveTo. Example: with two cut files where one may
		 * not move there, the result is false; an empty clipboard also gives false.
		 */
		private boolean calculatePasteEnabled() {
			IDirectory target = model.getContainer();
			// The clipboard returns a raw list of its MovableFileSystemObject entries, which the
			// loop casts without a check.
			List objects = clipboard.get(MovableFileSystemObject.class);

			for (MovableFileSystemObject fsObject : (List<MovableFileSystemObject>) objects) {
				if (clipboard.isCopyMode()) {
					if (!MovableFileSystemObjectSH.mayCopyTo(fsObject, target, true)) {
						return false;
					}
				} else {
					if (!MovableFileSystemObjectSH.mayMoveTo(fsObject, target, true)) {
						return false;
					}
				}
			}

			return objects.size() > 0;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The paste job targets the model's container at the moment of the click, not the one
			// seen when the enabled state was computed.
			new ClipboardPasteJob(model.getContainer()).execute();
		}

		@Override
		public void dispose() {
			// Removes both listeners that the constructor registered.
			model.removeChangeListener(modelListener);
			clipboard.removeListener(clipboardListener);
		}
	}

	/**
	 * A specific action for executing paste
	 */
	public static interface PasteAction extends Action, Disposable {}

	/**
	 * Creates an {@linkplain SelectionModelAction} for {@link FileSystemObject}, showing the properties of the selected
	 * file system object in a {@link FileSystemObjectPropertiesWindow}.
	 *
	 * @param selectionModel the underlying selection model
	 * @return the action
	 */
	public static SelectionModelAction<FileSystemObject> createShowFileSystemObjectPropertiesAction(
			ItemSelectionModel selectionModel) {
		// Uses false for showFileFolder.
		return createShowFileSystemObjectPropertiesAction(selectionModel, false);
	}

	/**
	 * Creates an {@linkplain SelectionModelAction} for {@link FileSystemObject}, showing the properties of the selected
	 * file system object in a {@link FileSystemObjectPropertiesWindow}.
	 *
	 * @param selectionModel the underlying selection model
	 * @param showFileFolder passed on to the {@link FileSystemObjectPropertiesWindow}
	 * @return the action
	 */
	public static SelectionModelAction<FileSystemObject> createShowFileSystemObjectPropertiesAction(
			ItemSelectionModel selectionModel, final boolean showFileFolder) {
		AbstractSelectionModelAction action = new AbstractSelectionModelAction<FileSystemObject>(selectionModel,
				KeywordConstants.PROPERTIES_UCASE.getLocalized() + "...", RicliImages.ICON_PROPERTIES_SMALL.getImage(),
				RicliImages.ICON_PROPERTIES_SMALL_DISABLED.getImage()) {

			@Override
			public boolean isAvailable(Object item) {
				// Besides the base rule, only directories and files make the action available.
				return super.isAvailable(item) && (item instanceof IDirectory || item instanceof IFile);
			}

			@Override
			public boolean isEnabled(FileSystemObject item) {
				// The permission depends on the type: DIRECTORY_PROPERTIES_VIEW for directories
				// and FILE_PROPERTIES_VIEW for files; any other object is disabled.
				if (item instanceof IDirectory) {
					return SecurityUtils.hasPermission(item, PermissionConstants.DIRECTORY_PROPERTIES_VIEW);
				} else if (item instanceof IFile) {
					return SecurityUtils.hasPermission(item, PermissionConstants.FILE_PROPERTIES_VIEW);
				}

				return false;
			}

			@Override
			protected void doAction(FileSystemObject fsObject) {
				// showFileFolder is captured from the factory call and passed to every window this
				// action opens.
				WisWindow.show(new FileSystemObjectPropertiesWindow(fsObject, showFileFolder));
			}
		};
		action.setTestId("ShowFSOProperties");
		return action;
	}

	/**
	 * Creates an {@linkplain SelectionModelAction} for {@link MovableFileSystemObject}, wrapping the move operation of selected file system objects into
	 * a {@link MoveFSObjectWindow}.
	 * 
	 * @param selectionModel
	 *            the underlying {@linkplain MovableFileSystemObject} selection model
	 * @return the action
	 */
	public static SelectionModelAction<MovableFileSystemObject> createMoveFileSystemObjectAction(
			ItemSelectionModel selectionModel) {
		LockAwareAction action = new LockAwareAction<MovableFileSystemObject>(selectionModel,
				KeywordConstants.MOVE_UCASE.getLocalized() + "...",
				RicliImages.ICON_FILEEXPLORER_MOVE.getImage(),
				RicliImages.ICON_FILEEXPLORER_MOVE_DISABLED.getImage()) {

			@Override
			public boolean isEnabled(MovableFileSystemObject item) {
				// Needs MoveCopyService to allow the move and the object to be unlocked, with the
				// locker chosen by type. This action attaches no lock listener and does not call
				// super.isEnabled.
				if (!MoveCopyService.mayMove(item)) return false;

				if (item instanceof IDirectory) {
					return !ServiceLocator
							.getService(DirectoryFileSystemLocker.class).isLocked((IDirectory) item);
				} else if (item instanceof IFile) {
					return !ServiceLocator
							.getService(FileFileSystemLocker.class).isLocked((IFile) item);
				}

				// Movable objects that are neither directories nor files are never enabled.
				return false;
			}

			@Override
			protected void doAction(MovableFileSystemObject fsObject) {
				WisWindow.show(new MoveFSObjectWindow(fsObject));
			}
		};
		action.setTestId("MoveFSO");
		return action;
	}

	/**
	 * Creates an {@linkplain SelectionModelAction} for {@link MovableFileSystemObject}, adding the selected file system objects to the clipboard.
	 * 
	 * @param selectionModel
	 *            the underlying {@linkplain MovableFileSystemObject} selection model
	 * @return the action
	 */
	public static SelectionModelAction<MovableFileSystemObject> createCopyToClipboardAction(
			ItemSelectionModel selectionModel) {
		AbstractSelectionModelAction action = new AbstractSelectionModelAction<MovableFileSystemObject>(selectionModel,
				KeywordConstants.COPY_UCASE.getLocalized(), RicliImages.CLIPBOARD_COPY.getImage(),
				RicliImages.CLIPBOARD_COPY_DISABLED.getImage()) {

			@Override
			public boolean isEnabled(MovableFileSystemObject item) {
				if (!super.isEnabled(item)) return false;

				// Only MoveCopyService.mayCopy is checked; locks do not block copying.
				if (!MoveCopyService.mayCopy(item)) {
					return false;
				}

				return true;
			}

			@Override
			protected void doAction(MovableFileSystemObject fsObject) {
				// Clearing first leaves only this object on the clipboard. Copy mode true makes
				// paste check mayCopyTo and copy the object.
				Clipboard clipboard = RicliApp.getInstance().getClipboard();
				clipboard.clear();
				clipboard.setCopyMode(true);
				clipboard.add(fsObject);
			}
		};
		action.setTestId("CopyFSO");
		return action;
	}

	/**
	 * Creates an {@linkplain SelectionModelAction} for {@link MovableFileSystemObject}, adding the selected file system objects to the clipboard and
	 * stating that they have to be move instead of copy.
	 * 
	 * @param selectionModel
	 *            the underlying {@linkplain MovableFileSystemObject} selection model
	 * @return the action
	 */
	public static SelectionModelAction<MovableFileSystemObject> createCutToClipboardAction(
			ItemSelectionModel selectionModel) {
		LockAwareAction action = new LockAwareAction<MovableFileSystemObject>(selectionModel, KeywordConstants.CUT_UCASE.getLocalized(),
				RicliImages.CLIPBOARD_CUT.getImage(), RicliImages.CLIPBOARD_CUT_DISABLED.getImage()) {

			@Override
			public boolean isEnabled(MovableFileSystemObject item) {
				if (!super.isEnabled(item)) return false;
				if (!MoveCopyService.mayMove(item)) {
					return false;
				}

				attachLockListener(item);
				// A locked object cannot be cut, and the lock listener refreshes the action when
				// its lock state changes.
				return !isLocked(item);
			}

			@Override
			protected void doAction(MovableFileSystemObject fsObject) {
				Clipboard clipboard = RicliApp.getInstance().getClipboard();
				clipboard.clear();
				// Copy mode false makes the paste action check mayMoveTo and move the object.
				clipboard.setCopyMode(false);
				clipboard.add(fsObject);
			}
		};
		action.setTestId("CutFSO");
		return action;
	}

	/**
	 * Creates an {@linkplain PasteAction} for {@link MovableFileSystemObject}, copying / moving the objects in the clipboard to the directory specified
	 * in the model.
	 * 
	 * @param model
	 *            the underlying {@linkplain DirectoryModel}
	 * @return the action
	 */
	public static PasteAction createPasteFromClipboardAction(DirectoryModel model) {
		// The caller owns the returned action and must dispose it to remove its model and
		// clipboard listeners.
		return new PasteActionImpl(model);
	}

	/**
	 * Base for actions whose enabled state depends on locks. It registers at most one lock event
	 * subscription at a time and drops it on each refresh.
	 */
	private abstract static class LockAwareAction<ObjectType extends FileSystemObject> 
		extends AbstractSelectionModelAction<ObjectType> {

		private LockAwareAction(ItemSelectionModel selectionModel, String name, ImageReference icon,
				ImageReference disabledIcon) {
			super(selectionModel, name, icon, disabledIcon);
		}

		/**
		 * A non-null container means the listener is currently registered with the event
		 * forwarder.
		 */
		private RicliEventListener listener;
		private RicliListenerContainer container;
	
		/**
		 * Listens for lock events of the given item to refresh this action.
		 * 
		 * @param item the observed item
		 */
		protected void attachLockListener(FileSystemObject item) {
			// The listener is created on first use and reused, and every event it receives
			// refreshes the action.
			if (listener == null) {
				listener = new RicliEventListener() {
					
					@Override
					public void eventPerformed(RicliEvent event) {
						refresh();
					}
				};
			}
			
			if (container == null) {
				// Registers only when nothing is registered, so the filter is built for the item
				// passed on the first call after a detach. Later calls with other items keep that
				// filter until refresh detaches it.
				container = RicliEventForwarder.getInstance().addClientEventListener(new LockEventFilter(item), listener);
			}
		}

		protected void detachListener() {
			if (container != null) {
				RicliEventForwarder.getInstance().removeClientEventListener(container);
				container = null;
			}
		}
	
		@Override
		protected void refresh() {
			// Detaching before super.refresh leaves the next attachLockListener call free to
			// register a filter for the item then being checked.
			detachListener();
			
			super.refresh();
		}

		/**
		 * Files are checked with the file locker and directories with the directory locker; other
		 * types count as unlocked.
		 */
		protected boolean isLocked(FileSystemObject fsObject) {
			if (fsObject instanceof IFile && ServiceLocator
					.getService(FileFileSystemLocker.class).isLocked((IFile) fsObject))
				return true;

			if (fsObject instanceof IDirectory && ServiceLocator
					.getService(DirectoryFileSystemLocker.class).isLocked((IDirectory) fsObject))
				return true;

			return false;
		}
	}

	private abstract static class AbstractAssistantAwareOpenAction<ObjectType> 
		extends AbstractSelectionModelAction<ObjectType> implements Disposable {

		/**
		 * Captured at construction and used for registering, looking up and removing the assistant
		 * listener, so removal matches the same user.
		 */
		private final User user;

		/**
		 * The application instance active at construction; status events are queued on it, and
		 * dispose sets it to null.
		 */
		private ApplicationInstance appInstance;

		private AssistantStatusListener assistantListener = new AssistantStatusListener() {

			@Override
			public void statusChange(final AssistantStatusEvent event) {
				// Status events are queued as tasks on the application instance, so
				// assistantStatusChanged runs as a task of that application.
				appInstance.enqueueTask(null, new Runnable() {
					
					@Override
					public void run() {
						assistantStatusChanged(event);
					}
				});
			}
		};

		/**
		 * Creates an action listening to {@link AssistantStatusEvent}s of a user.
		 * 
		 * @param selectionModel the underlying selection model
		 */
		public AbstractAssistantAwareOpenAction(ItemSelectionModel<? super ObjectType> selectionModel) {
			super(selectionModel, KeywordConstants.OPEN_UCASE.getLocalized(), RicliImages.ICON_OPEN_SMALL.getImage(),
					RicliImages.ICON_OPEN_SMALL_DISABLED.getImage());
			user = UserContext.currentUser();
			appInstance = ApplicationInstance.getActive();
			// Registered here and removed only in dispose, so every instance must be disposed to
			// stop receiving status events.
			AssistantPlugin.getInstance().addStatusListener(assistantListener, user);
		}

		/**
		 * Called when the assistant status changes
		 * 
		 * @param event the event
		 */
		protected abstract void assistantStatusChanged(AssistantStatusEvent event);

		/**
		 * Gets if the assistant accepts the given file for opening
		 * 
		 * @param file the file
		 * @return true if the file can be opened by an assistant
		 */
		protected boolean assistantAcceptsFile(IFile file) {
			// Looks the plugin up through AssistantPlugin.getInstance and the captured user; with
			// no assistant, the file counts as not accepted.
			AssistantImpl assistant = AssistantPlugin.getInstance().getAssistant(user);

			String extension = FilenameUtils.getExtension(file.getName());
			return assistant != null && assistant.getConfig().acceptExtension(extension);
		}

		@Override
		public void dispose() {
			appInstance = null;
			// Removes the listener for the same user it was registered with.
			AssistantPlugin.getInstance().removeListener(assistantListener, user);
		}
	}

	/**
	 * An action that selects either the file download or opening the directory based on the current selection of either a file or a folder. If it's a file then the file is downloaded. If it's a folder then the folder is opened in the file explorer.
	 */
	public static abstract class AbstractAssistantAwareFSOOpenAction extends AbstractAssistantAwareOpenAction<FileSystemObject> {

		/**
		 * A plain open-file action on the same selection model. File selections are enabled and
		 * opened through it, so files get its read-only rules.
		 */
		private SelectionModelAction<IFile> fileDelegate;
		
		public AbstractAssistantAwareFSOOpenAction(ItemSelectionModel<? super FileSystemObject> selectionModel) {
			super(selectionModel);
			this.fileDelegate = FileSystemActionFactory.createOpenFileAction(selectionModel);
			setTestId("OpenFSO");
		}
	
		@Override
		public boolean isEnabled(FileSystemObject item) {
			// Directories need DIRECTORY_CONTENTS_VIEW, files defer to the delegate's content
			// check, and anything else, or a selection the base rule rejects, is disabled.
			if (super.isEnabled(item)) {
				if (item instanceof IDirectory) {
					return SecurityUtils.hasPermission(item, PermissionConstants.DIRECTORY_CONTENTS_VIEW);
				} else if (item instanceof IFile) {
					return fileDelegate.isEnabled((IFile) item);
				}
			}
			
			return false;
		}

		@Override
		protected void assistantStatusChanged(AssistantStatusEvent event) {
			setName(determineName());
		}

		@Override
		protected void refresh() {
			setName(determineName());
			
			super.refresh();
		}

		@Override
		protected void doAction(FileSystemObject item) {
			if (item instanceof IFile) {
				// The delegate shares this action's selection model, so it acts on the same
				// selection; it is called with a null event.
				fileDelegate.actionPerformed(null);
			} else showDirectory((IDirectory) item);
		}

		protected String determineName() {
			// Takes the last selected item of the selection model as the object to name the action
			// after.
			return determineName((FileSystemObject) getSelectionModel().getLastSelectedItem());
		}

		/**
		 * Example: a file whose extension the assistant rejects gets Download; an accepted file
		 * gets Open with edit permission and Open file read only without it; directories and null
		 * selections keep Open.
		 */
		protected String determineName(FileSystemObject fsObject) {
			KeywordConstants keyword = KeywordConstants.OPEN_UCASE;
			if (fsObject instanceof IFile) {
				if (!assistantAcceptsFile((IFile) fsObject)) {
					keyword = KeywordConstants.DOWNLOAD_UCASE;
				} else if (SecurityUtils.hasPermission(fsObject, PermissionConstants.FILE_CONTENTS_EDIT)){
					keyword = KeywordConstants.OPEN_UCASE;
				}
				else{
					keyword = KeywordConstants.OPEN_FILE_READ_ONLY;
				}
			}
			
			return keyword.getLocalized();
		}

		/**
		 * Subclasses decide how a selected folder is opened.
		 */
		protected abstract void showDirectory(IDirectory directory);
	}
}
