/*
 * Edits a directory-based template container in memory and writes the edits back only when asked.
 * It holds the directory and order locally, and every setter and remove set a dirty flag. persist
 * copies the directory and order to the wrapped container only while that flag is set, then clears
 * it. It can wrap an existing container, taking over its directory and order, or start from a bare
 * directory with no wrapped container and no order. getFiles lists the current directory's files
 * sorted by the current order, while the name, path, sub-container and getContainer lookups throw
 * UnsupportedOperationException.
 */
package com.norvatro.templatemanagement.gui.manage;

import com.norvatro.filesystem.beans.FileBean;
import com.norvatro.osgi.services.Logger;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.templatemanagement.harvest.api.TemplateContainer;
import com.norvatro.templatemanagement.templates.api.InternalTemplateContainer;
import com.norvatro.templatemanagement.templates.directory.api.DirectoryTemplateContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WrappingDirectoryTemplateContainer implements DirectoryTemplateContainer, WrappingTemplateContainer {

	/**
	 * Shared by all instances; getFiles uses it to log files whose details cannot be read.
	 */
	private final static Logger logger = Logger.getLogger(WrappingDirectoryTemplateContainer.class);

	private final WrappingCustomTemplateContainer parent;
	/**
	 * Null when built from a bare directory, but persist calls it whenever the instance is dirty,
	 * so setWrapped must supply a target before a dirty instance is persisted.
	 */
	private DirectoryTemplateContainer wrapped;
	private IDirectory directory;
	/**
	 * Stays null after the directory-only constructor until setOrder is called, and getFiles reads
	 * its comparator.
	 */
	private TemplateOrder order;
	/**
	 * Set by setDirectory, setOrder and remove, and cleared by persist and clearDirty.
	 */
	private boolean dirty;

	/**
	 * Creates a wrapper for the given {@link DirectoryTemplateContainer},
	 * taking over its directory if it is not null.
	 * @param parent
	 *      the parent
	 */
	@SuppressWarnings("javadoc")
	public WrappingDirectoryTemplateContainer(WrappingCustomTemplateContainer parent, DirectoryTemplateContainer wrapped) {
		this.parent = parent;
		this.wrapped = wrapped;
		if (this.wrapped != null){
			// The directory and the order are taken over from the wrapped container.
			directory = wrapped.getDirectory();
			order = wrapped.getOrder();
		}
	}

	@SuppressWarnings("javadoc")
	public WrappingDirectoryTemplateContainer(WrappingCustomTemplateContainer parent, IDirectory directory) {
		// Neither wrapped nor order is set here.
		this.parent = parent;
		this.directory = directory;
	}


	@Override
	public DirectoryTemplateContainer getWrapped() {
		return wrapped;
	}

	@SuppressWarnings("javadoc")
	void setWrapped(DirectoryTemplateContainer directoryContainer) {
		wrapped = directoryContainer;
	}

	@Override
	public List<IDirectory> getDirectories() {
		// Reads the sub-directories from the directory each time rather than caching them.
		return Arrays.asList(getDirectory().getSubDirectories());
	}

	@Override
	public IDirectory getDirectory() {
		return directory;
	}

	@Override
	public void setDirectory(IDirectory directory) {
		this.directory = directory;
		markDirty();
	}

	private void markDirty() {
		dirty = true;
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	@Override
	public void clearDirty() {
		dirty = false;
	}

	@Override
	public void update() {
		//nothing to do
	}

	@Override
	public InternalTemplateContainer getContainer(String path) {
		throw new UnsupportedOperationException("getContainer");
	}

	@Override
	public TemplateOrder getOrder() {
		return order;
	}

	@Override
	public boolean mayView() {
		return true;
	}

	@Override
	public void remove() {
		// The parent drops this instance first, and the flag is set afterwards.
		this.parent.removeContainer(this);
		markDirty();
		return;
	}

	@Override
	public void setOrder(TemplateOrder order) {
		this.order = order;
		markDirty();
	}

	@Override
	public FileBean[] getFiles() {
		List<FileBean> result = new ArrayList<FileBean>();

		// Sorting a copy leaves the array returned by the directory in its original order.
		List<IFile> files = new ArrayList<IFile>(Arrays.asList(getDirectory().getFiles()));
		Collections.sort(files, getOrder().getFileComparator());
		for (IFile file : files)
		{
			try
			{
				// A file whose details throw MountException is logged and skipped, so the result
				// can be shorter than the directory listing; three files with one failing give two
				// beans.
				result.add(new FileBean(file.getName(), file.getId(), file.getAbsolutePath()));
			}
			catch (MountException e)
			{
				logger.error(e, e);
			}
		}
		return result.toArray(new FileBean[result.size()]);
	}


	@Override
	public String getName() {
		throw new UnsupportedOperationException("getName");
	}


	@Override
	public String getPath() {
		throw new UnsupportedOperationException("getPath");
	}


	@Override
	public TemplateContainer[] getSubContainers() {
		throw new UnsupportedOperationException("getSubContainers");
	}

	@Override
	public void persist() {
		// Both the directory and the order are written whenever any change happened, even if only
		// one of them changed. A clean wrapper writes nothing but still clears the flag.
		if (isDirty()){
			wrapped.setDirectory(this.directory);
			wrapped.setOrder(order);
		}
		clearDirty();
	}

}
