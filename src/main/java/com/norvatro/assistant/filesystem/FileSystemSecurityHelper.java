package com.norvatro.assistant.filesystem;

import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.security.api.WorkplacePermission;

import org.apache.log4j.Logger;

public class FileSystemSecurityHelper {

	private static final Logger logger = Logger.getLogger(FileSystemSecurityHelper.class);

	/**
	 * Checks if the current user may edit the given {@link FileSystemObject}.
	 *
	 * @param file a {@link FileSystemObject}
	 * @return <tt>true</tt> if he/she may edit.
	 */
	public static boolean mayEditFileSystemObject(FileSystemObject file) {

		// Editing needs the contents-edit permission plus either no lock or a lock held by the
		// current user.
		boolean mayEdit = file.hasPermissions(new Permission[]{WorkplacePermission.FILE_CONTENTS_EDIT});
		try {
			// Short-circuits, so the lock state is only read when the permission is present.
			mayEdit = mayEdit && (!file.isLocked() || file.isLockedByCurrentUser());
		} catch (FileSystemException e) {
			// If the lock state cannot be read, editing is denied.
			logger.warn(e.getMessage(), e);
			mayEdit = false;
		}

		return mayEdit;
	}
}
