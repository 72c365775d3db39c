/*
 * Turns WebDAV resource handles into file system objects. createChildren asks the container's
 * delegate for its members with a fixed set of properties and dispatches each member on its
 * runtime type. Collections become container objects, or a root object when the builder has no
 * container. Other resources become file objects, and the file system service then supplies their
 * metadata. DAV failures are rethrown as FileSystemException with the same message and cause.
 */
package com.norvatro.assistant.filesystem.webdav;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.filesystem.webdav.client.DAVClientFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.webdav.client.AbstractResourceHandle;
import org.eclipse.webdav.client.CollectionHandle;
import org.eclipse.webdav.client.ResourceHandle;
import org.eclipse.webdav.dom.QualifiedName;
import org.eclipse.webdav.internal.kernel.DAVException;

public class WebdavFSOBuilder {

	/**
	 * Properties fetched for every member in a single request: display name, lock discovery,
	 * version discovery, last-modified, security discovery and identifier.
	 */
	private static QualifiedName[] standardNames = new QualifiedName[] { CollectionHandle.DAV_DISPLAY_NAME, CollectionHandle.DAV_LOCK_DISCOVERY,
			WebdavFileSystemFileObject.VERSION_DISCOVERY, CollectionHandle.DAV_GET_LAST_MODIFIED, WebdavFileSystemObject.SECURITY_DISCOVERY,
			WebdavFileSystemObject.IDENTIFIER };

	private WebdavFileSystemContainerObject container;

	private DAVClientFactory davClientFactory;

	public WebdavFSOBuilder(WebdavFileSystemContainerObject container, DAVClientFactory davClientFactory) {
		this.container = container;
		this.davClientFactory = davClientFactory;
	}

	public List<FileSystemObject> createChildren() throws FileSystemException {
		List<FileSystemObject> result = new ArrayList<FileSystemObject>();
		try {
			for (Object object : container.getDelegate().getMembers(standardNames)) {
				AbstractResourceHandle handle = (AbstractResourceHandle) object;
				result.add(createWebdavFSO(handle));
			}
		} catch (DAVException e) {
			throw new FileSystemException(e.getMessage(), e);
		}
		return result;
	}

	public WebdavFileSystemContainerObject createWebdavFSO(CollectionHandle delegate) {
		// TODO is there a better method test for 'root' ? 
		if (container == null) {
			return new WebdavFileSystemRootObject(delegate.getLocator(), davClientFactory);
		} else {
			return new WebdavFileSystemContainerObject(delegate.getLocator(), container, davClientFactory);
		}
	}
	
	public WebdavFileSystemFileObject createWebdavFSO(ResourceHandle delegate) {
		WebdavFileSystemFileObject fileObject = new WebdavFileSystemFileObject(delegate.getLocator(), container, davClientFactory);
		Assistant.getInstance().getFileSystemServiceLocator().getFileSystemService().provideMetaData(fileObject);
		return fileObject;
	}

	/**
	 * Overloads are chosen by static type, so the casts are what route to the collection or file
	 * overload; passing the uncast handle would call this method again.
	 */
	private WebdavFileSystemObject createWebdavFSO(AbstractResourceHandle delegate) {
		if (delegate instanceof CollectionHandle) {
			return createWebdavFSO((CollectionHandle) delegate);
		} else {
			return createWebdavFSO((ResourceHandle)delegate);
		}
	}
}
