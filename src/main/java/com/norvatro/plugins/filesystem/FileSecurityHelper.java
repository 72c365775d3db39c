/*
 * Decides whether a directory or a file may be listed, which needs both the contents-view and the
 * properties-view permission on that object; lacking either one gives false.
 */
package com.norvatro.plugins.filesystem;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;

public class FileSecurityHelper {

	public static boolean canList(IDirectory directory) {

		// directory
		if( ! SecurityUtils.hasPermission( directory, PermissionConstants.DIRECTORY_CONTENTS_VIEW ) ) {
			return false;
		}
		// Reached only once the contents permission has passed, so both checks must succeed before
		// true is returned.
		if( ! SecurityUtils.hasPermission( directory, PermissionConstants.DIRECTORY_PROPERTIES_VIEW ) ) {
			return false;
		}
		
		return true;
		
	}
	public static boolean canList(IFile file) {

		// file
		if( ! SecurityUtils.hasPermission( file, PermissionConstants.FILE_CONTENTS_VIEW ) ) {
			return false;
		}
		if( ! SecurityUtils.hasPermission( file, PermissionConstants.FILE_PROPERTIES_VIEW ) ) {
			return false;
		}
		
		return true;
		
	}
	
}
