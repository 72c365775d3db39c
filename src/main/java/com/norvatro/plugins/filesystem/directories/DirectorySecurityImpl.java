/*
 * Answers directory permission questions by checking, through SecurityUtils, whether the given
 * directory grants either the contents-view permission (listing files) or the properties-view
 * permission (viewing properties).
 */
package com.norvatro.plugins.filesystem.directories;

import com.norvatro.plugins.filesystem.directories.api.DirectorySecurity;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;

public class DirectorySecurityImpl implements DirectorySecurity
{
	public boolean mayListFiles(IDirectory directory)
	{
		return SecurityUtils.hasPermission(directory, PermissionConstants.DIRECTORY_CONTENTS_VIEW);
	}

	public boolean mayViewProperties(IDirectory directory)
	{
		return SecurityUtils.hasPermission(directory, PermissionConstants.DIRECTORY_PROPERTIES_VIEW);
	}

}
