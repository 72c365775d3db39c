/*
 * Reacts to assistant state changes for locally locked files. Going OFFLINE or CLOSING counts
 * local locks and, when the change was system-initiated, shows a warning, while acceptStateChange
 * lets the user veto a user-initiated change through a confirmation dialog. Going ONLINE first
 * removes stale lock information and then re-synchronizes each remaining local lock with the
 * server through the LockService. Whether a file counts as locally locked is decided by
 * LocalLockedFilter from its MetaData.
 */
package com.norvatro.assistant.filesystem.lock;

import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.MetaData;
import com.norvatro.assistant.filesystem.afs.api.MetaDataService;
import com.norvatro.assistant.filesystem.store.local.LocalStore;
import com.norvatro.assistant.state.CancelStateChangeSupport;
import com.norvatro.assistant.state.StateManagerWithListenerSupport;
import com.norvatro.assistant.state.api.AssistantStateListener;
import com.norvatro.assistant.state.api.AssistantStateListenerAdapter;
import com.norvatro.assistant.state.api.StateChangeEvent;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.services.ServiceLocator;
import com.norvatro.util.ForEachTask;
import com.norvatro.util.ItemSelector;

import org.apache.log4j.Logger;

/**
 * Checks, warns about and synchronizes local locks on assistant state changes.
 */
public class LockServiceHelper extends AssistantStateListenerAdapter implements	CancelStateChangeSupport {

	private static final Logger logger = Logger.getLogger(LockServiceHelper.class);

	private LocalizedDialogHelper localizedDialogHelper = ServiceLocator.getService(LocalizedDialogHelper.class);

	private final LockService lockService;
	private final LocalStore localStore;

	public LockServiceHelper(LockService lockService, LocalStore localStore, 
			StateManagerWithListenerSupport stateManager) {
		super(true);
		this.lockService = lockService;
		this.localStore = localStore;

		// Registers itself from the constructor, so state changes reach this helper from the
		// moment it is built, while the LockServiceImpl that creates it is still inside its own
		// constructor.
		stateManager.addStateChangeListener(this);
	}

	@Override
	public void stateChange(StateChangeEvent event) {

		switch (event.getNewState()) {
		case OFFLINE:
		case CLOSING:
			checkLocks(event);
			break;
		case ONLINE:
			// Stale locks are cleaned up first, so synchronizeLocking only visits files whose
			// local lock survived the cleanup.
			removeStaleLocks();
			synchronizeLocking();
			break;
		default:
			break;
		}
	}

	private void synchronizeLocking() {
		
		// Only files whose meta data says they are locally locked are visited; the result of
		// synchronizeLock is ignored because it logs its own failures.
		localStore.forEach(LocalLockedFilter.INSTANCE, new ForEachTask<FileSystemFileObject>() {

			@Override
			public void execute(FileSystemFileObject element) throws Break {
				lockService.synchronizeLock(element);	
			}
			
		});
	}
	
	private void removeStaleLocks() {
		
		final MetaDataService metaDataService = ServiceLocator.getService(MetaDataService.class);
		
		localStore.forEach(new ForEachTask<FileSystemFileObject>() {
			@Override
			public void execute(FileSystemFileObject fileObject)
					throws ForEachTask.Break {
				try {
					// Files with a working copy are skipped, so their lock info is never dropped
					// here.
					if (!localStore.hasWorkingCopy(fileObject)) {
						
						String lockToken =  metaDataService.getMetaData(fileObject).getLockToken();
						// An empty token means the file carries no lock info, so nothing is
						// checked for it.
						if (lockToken.length() > 0) {
							
							// If the server still knows the token, the lock is released with
							// changes discarded, but only when the file no longer exists; if the
							// server does not know the token, only the local lock info is cleared.
							if (fileObject.hasLockToken(lockToken)) {
								if (!(fileObject.exists())) {
									if (logger.isDebugEnabled()) {
										logger.debug("Unlocking stale lock for " + fileObject);
									}
									
									lockService.unlock(fileObject, true);
								}
							}
							else {
								if (logger.isDebugEnabled()) {
									logger.debug("Clearing stale lock info for " + fileObject);
								}
								lockService.clearLockInfo(fileObject);
							}
						}
						
					}
				} catch (FileSystemException e) {
					// A failure on one file is logged and the loop moves on to the next file.
					logger.warn("Failed to check " + fileObject + " for stale lock (info)", e);
				}

			}
		});
	}

	private void checkLocks(StateChangeEvent event) {
		logger.info("Check for locked files");
		int lockedFilesCount = countLockedFiles();
		if (lockedFilesCount > 0) {
			showLockWarningOnStateChange(event, lockedFilesCount);
		}
	}

	public  int countLockedFiles() {
		// Scans the whole local store with the filter on every call; files whose meta data cannot
		// be read are not counted.
		return localStore.listFiles(LocalLockedFilter.INSTANCE).size();
	}

	@Override
	public boolean acceptStateChange(StateChangeEvent event) {

		int lockedFilesCount = countLockedFiles();
		
		// With no local locks, every state change is accepted without showing a dialog.
		if (lockedFilesCount == 0) {
			return true;
		}

		AssistantStateListener.AssistantState newState = event.getNewState();

		AssistantStateListener.ActionContext actionType = event.getActionType();

		// Only user-initiated moves to OFFLINE or CLOSING ask the user, and the change goes ahead
		// only on YES_OK; with 3 locked files and a "no" answer this returns false.
		// System-initiated changes and other states are accepted here and are only warned about in
		// stateChange.
		if (actionType == AssistantStateListener.ActionContext.USER) {
			if (newState == AssistantStateListener.AssistantState.OFFLINE) {
				DialogHelper.OptionReturnType answer = localizedDialogHelper.showConfirmation(
						"warning.user.logoff.title",
						"lockwarning.user.logoff.message", 
						DialogHelper.MessageType.QUESTION, 
						DialogHelper.OptionType.YES_NO, 
						lockedFilesCount);

				return answer == DialogHelper.OptionReturnType.YES_OK;
			}
			else if (newState == AssistantStateListener.AssistantState.CLOSING) {
				DialogHelper.OptionReturnType answer = localizedDialogHelper.showConfirmation(
						"warning.user.close.title",
						"lockwarning.user.close.message", 
						DialogHelper.MessageType.QUESTION, 
						DialogHelper.OptionType.YES_NO, 
						lockedFilesCount);
				return answer == DialogHelper.OptionReturnType.YES_OK;
			}

		}

		return true;
	}

	private void showLockWarningOnStateChange(StateChangeEvent event, int lockedFilesCount) {

		AssistantStateListener.AssistantState newState = event.getNewState();

		AssistantStateListener.ActionContext actionType = event.getActionType();

		// Only system-initiated changes are warned about here, because user-initiated ones were
		// already confirmed in acceptStateChange.
		if (actionType == AssistantStateListener.ActionContext.SYSTEM) {
			if (newState == AssistantStateListener.AssistantState.OFFLINE) {
				localizedDialogHelper.showMessage(
						"warning.force.logoff.title",
						"lockwarning.force.message", 
						DialogHelper.MessageType.WARNING,
						lockedFilesCount);
			}
			else if (newState == AssistantStateListener.AssistantState.CLOSING) {
				localizedDialogHelper.showMessage(
						"warning.force.close.title",
						"lockwarning.force.message", 
						DialogHelper.MessageType.WARNING,
						lockedFilesCount);
			}

		}
	}
	
	/**
	 * Stateless, so the single INSTANCE is shared; a FileSystemException while reading meta data
	 * is logged and the file is treated as not locally locked.
	 */
	private static final class LocalLockedFilter implements ItemSelector<FileSystemFileObject> {
		
		private static final LocalLockedFilter INSTANCE = new LocalLockedFilter();

		@Override
		public boolean match(FileSystemFileObject object) {
			try {
				MetaData metaData = ServiceLocator.getService(MetaDataService.class).getMetaData(object);
				return metaData.isLocalLocked();
			}
			catch (FileSystemException e) {
				logger.warn("error while retrieving meta data for file: " + object.getPath(), e);
			}
			
			return false;
		}
		
	}

}
