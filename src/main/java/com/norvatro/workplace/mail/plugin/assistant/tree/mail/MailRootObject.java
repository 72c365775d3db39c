/*
 * Acts as a synthetic root over a fixed array of mail folder paths, with no real container of its
 * own and no parent. On the first call to getContainers or getChildren it builds one
 * MailFolderObject per path, sorts them and caches the list for the object's lifetime. Its display
 * name is a localized caption, chosen by whether any paths were given. The remaining members
 * return fixed answers: it always exists, has an empty path and null description and identifier,
 * is its own root, grants no permissions and equals only itself.
 */
package com.norvatro.workplace.mail.plugin.assistant.tree.mail;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemRootObject;
import com.norvatro.assistant.security.api.Permission;
import com.norvatro.osgi.services.OsgiDefaultMessages;
import com.norvatro.workplace.mail.plugin.assistant.tree.FileSystemObjectComparator;
import com.norvatro.workplace.mail.plugin.assistant.tree.ReparentingFileSystemContainerObjectDelegate;
import com.norvatro.workplace.mail.plugin.assistant.tree.ThrowingFileSystemContainerObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MailRootObject extends
								ReparentingFileSystemContainerObjectDelegate implements FileSystemRootObject {
	private List<FileSystemContainerObject> containers;
	private final String[] rootPaths;
	private final String name;
	
	public MailRootObject(String[] rootPaths) {
		// No real container backs the root and it has no parent, so the overrides below answer in
		// place of the delegate.
		super(ThrowingFileSystemContainerObject.INSTANCE, null);
		this.rootPaths = rootPaths;
		// The caption key is chosen once here: an empty array selects the no-folders caption and
		// any other length the general one, so getName never changes afterwards.
		String nameKey = rootPaths.length == 0 ? "dialog.publish.root.noFolders.caption" : "dialog.publish.root.caption";
		name = new OsgiDefaultMessages().getString(nameKey);
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	public boolean isEmpty() {
		return rootPaths.length == 0;
	}
	
	@Override
	public List<FileSystemObject> getChildren() throws FileSystemException {
		// Builds a new list on each call, both to widen the element type and so that callers
		// changing the children do not touch the cached containers.
		return new ArrayList<FileSystemObject>(getContainers());
	}
	
	@Override
	public List<FileSystemContainerObject> getContainers() throws FileSystemException {
		// Containers are built only once; later calls return the same cached list, even after the
		// children have been handed out.
		if (containers == null) {
			containers = new ArrayList<FileSystemContainerObject>(rootPaths.length);

			for (String rootPath : rootPaths) {
				containers.add(new MailFolderObject(rootPath, this));
			}
			
			// Sorted once at creation, so the child order comes from FileSystemObjectComparator
			// and not from the order of rootPaths.
			Collections.sort(containers, new FileSystemObjectComparator());
		}
		
		return containers;
	}

	@Override
	public boolean exists() throws FileSystemException {
		return true;
	}

	@Override
	public String getDescription() throws FileSystemException {
		return null;
	}

	@Override
	public String getIdentifier() throws FileSystemException {
		return null;
	}

	@Override
	public String getPath() {
		return "";
	}

	@Override
	public FileSystemRootObject getRoot() {
		return this;
	}

	@Override
	public boolean hasPermissions(Permission... permissions) {
		return false;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Identity equality, which fits the identity-based hashCode inherited from Object.
		return obj == this;
	}
	
	@Override
	public String toString() {
		return "MailRoot";
	}
}
