/*
 * Answers read and write checks from content permissions held on the given file.
 */
package com.norvatro.plugins.filesystem.files;

import com.norvatro.plugins.filesystem.files.api.FileSecurity;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;

public class FileSecurityImpl implements FileSecurity {

	@Override
	public boolean mayRead(IFile aFile) {
		return SecurityUtils.hasPermission(aFile, PermissionConstants.FILE_CONTENTS_VIEW);
	}

	@Override
	public boolean mayWrite(IFile aFile) {
		// Write also needs view permission, so edit alone is refused, and && skips the edit check
		// when view is missing.
		return mayRead(aFile) && SecurityUtils.hasPermission(aFile, PermissionConstants.FILE_CONTENTS_EDIT);
	}
}
