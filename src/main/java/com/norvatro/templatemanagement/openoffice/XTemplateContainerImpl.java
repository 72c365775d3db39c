/*
 * Exposes a harvested template container to UNO as a read-only tree. Names pass straight through,
 * files become UNO file objects through the file system service, and sub-containers are wrapped
 * recursively with the same service. The wrappers are built on demand, so each getSubContainers
 * call returns new objects.
 */
package com.norvatro.templatemanagement.openoffice;

import com.norvatro.assistant.filesystem.FileSystemService;
import com.norvatro.filesystem.beans.FileBean;
import com.norvatro.ooo.assistant.files.XFile;
import com.norvatro.ooo.assistant.files.XFileImpl;
import com.norvatro.templatemanagement.harvest.api.TemplateContainer;
import com.sun.star.lib.uno.helper.WeakBase;

import java.util.ArrayList;
import java.util.List;

public class XTemplateContainerImpl extends WeakBase implements
		com.norvatro.templatemanagement.openoffice.XTemplateContainer {

	private TemplateContainer container;

	private FileSystemService fsService;

	public XTemplateContainerImpl(TemplateContainer container, FileSystemService fsService) {
		super();
		this.container = container;
		this.fsService = fsService;
	}

	@Override
	public XFile[] getFiles() {
		List<XFile> xFiles = new ArrayList<XFile>();
		for(FileBean file : container.getFiles()) {
			String fWebDAV = file.getWebdavPath();
			// A WebDAV path may begin with a slash, which is dropped before the file system
			// lookup, so "/a/b.ott" becomes "a/b.ott".
			if(fWebDAV.startsWith("/")) {
				fWebDAV = fWebDAV.substring(1);
			}
			xFiles.add(new XFileImpl(fsService.getFileSystemFileObject(fWebDAV)));
		}
		return xFiles.toArray(new XFile[xFiles.size()]);
	}

	@Override
	public String getName() {
		return container.getName();
	}

	@Override
	public XTemplateContainer getParent() {
		// Wrappers keep no link to their parent, so upward navigation yields null even for
		// sub-containers.
		return null;
	}

	@Override
	public XTemplateContainer[] getSubContainers() {
		List<XTemplateContainer> xContainers = new ArrayList<XTemplateContainer>();
		for(TemplateContainer container : container.getSubContainers()) {
			xContainers.add(new XTemplateContainerImpl(container, fsService));
		}
		return xContainers.toArray(new XTemplateContainer[xContainers.size()]);
	}

}
