/*
 * Decides whether a directory may appear in search results for the current user, based on its own
 * properties-view permission and its parent's contents-view permission.
 */
package com.norvatro.plugins.filesystem.search;

import com.norvatro.kernel.search.api.SpiderEntitySecurityProvider;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;

public class DirectoryEntitySecurityProvider implements SpiderEntitySecurityProvider {

    public boolean hasViewPermission(Object entity) {
        // Any entity that is not an IDirectory is rejected with an exception instead of being
        // treated as not viewable.
        if (!IDirectory.class.isAssignableFrom(entity.getClass())) {
            throw new IllegalArgumentException("object is not an instance of IDirectory");
        }
        IDirectory dir = (IDirectory) entity;
        // Without properties-view permission the directory is hidden, and the parent is never
        // checked.
        if (SecurityUtils.hasPermission(dir, PermissionConstants.DIRECTORY_PROPERTIES_VIEW)) {
            // The contents of the immediate parent must be viewable as well, if there is a parent.
            IDirectory parent = dir.getParent();
            return parent == null || SecurityUtils.hasPermission(parent, PermissionConstants.DIRECTORY_CONTENTS_VIEW);
        }
        return false;
    }
}
