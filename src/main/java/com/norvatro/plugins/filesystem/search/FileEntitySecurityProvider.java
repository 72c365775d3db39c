/*
 * Decides whether a file may appear in search results, using only the permissions on its parent
 * directory.
 */
package com.norvatro.plugins.filesystem.search;

import com.norvatro.kernel.search.api.SpiderEntitySecurityProvider;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;

public class FileEntitySecurityProvider implements SpiderEntitySecurityProvider {

    public boolean hasViewPermission(Object entity) {
        // A non-IFile entity is a caller error and raises an exception that includes the entity in
        // its message.
        if (!IFile.class.isAssignableFrom(entity.getClass())) {
            throw new IllegalArgumentException("object is not an instance of IFile: " + entity);
        }
        IFile file = (IFile) entity;

        // A file is viewable when the contents of its parent directory are viewable.
        return SecurityUtils.hasPermission(file.getParent(), PermissionConstants.DIRECTORY_CONTENTS_VIEW);
    }

}
