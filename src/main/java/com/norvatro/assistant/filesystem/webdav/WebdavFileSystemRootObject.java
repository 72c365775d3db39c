/*
 * Top of a WebDAV tree: it has no parent, returns itself as root, has an empty path, and takes its
 * display name from the server configuration instead of the URL. Its permissions come from the
 * inherited property lookup with FILE_ADD and DIRECTORY_ADD taken out.
 */
package com.norvatro.assistant.filesystem.webdav;

import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.filesystem.afs.api.FileSystemRootObject;
import com.norvatro.assistant.filesystem.webdav.client.DAVClientFactory;
import com.norvatro.assistant.security.SecuredSupport;
import com.norvatro.assistant.security.api.WorkplacePermission;

import org.eclipse.webdav.ILocator;

public class WebdavFileSystemRootObject extends WebdavFileSystemContainerObject
	implements FileSystemRootObject {

    public WebdavFileSystemRootObject(ILocator locator, DAVClientFactory davClientFactory) {
	super(locator, null, davClientFactory);
    }

    /**
     * The removals act on the cached SecuredSupport instance, so they persist until refresh clears
     * the cache.
     */
    protected SecuredSupport getSecuredSupport() {
	SecuredSupport result = super.getSecuredSupport();
	result.removePermission(WorkplacePermission.FILE_ADD);
	result.removePermission(WorkplacePermission.DIRECTORY_ADD);
	return result;
    }

    public FileSystemRootObject getRoot() {
	return this;
    }

    public String getPath() {
	return "";
    }

    public String getName() {
	return Config.getServerConfig().getInstallName();
    }
}
