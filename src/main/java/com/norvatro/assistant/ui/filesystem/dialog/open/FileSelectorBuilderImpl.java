/*
 * Collects file selector options through setters into one FileSelectorSettings object and turns
 * them into a configured OpenFileDialog in build. build picks the starting folder, wires open
 * events from the controller to the selection callback, applies filters and button labels, and
 * keeps DialogHelper pointed at the dialog while it is showing. The open listener reads the
 * callback from the builder's current settings when each event arrives. Calling reset or
 * setSelectionCallback after build therefore changes which callback an already built dialog
 * reports to.
 */
package com.norvatro.assistant.ui.filesystem.dialog.open;

import com.norvatro.assistant.filesystem.LastVisitedLocation;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemRootObject;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.filesystem.api.BuildException;
import com.norvatro.assistant.ui.filesystem.api.DirectorySelectorBuilder;
import com.norvatro.assistant.ui.filesystem.api.FileSelectorBuilder;
import com.norvatro.assistant.ui.filesystem.api.FileTypeFilter;
import com.norvatro.assistant.ui.filesystem.dialog.events.FileSystemObjectOpenEvent;
import com.norvatro.assistant.ui.filesystem.dialog.events.FileSystemObjectOpenListener;
import com.norvatro.services.ServiceLocator;

import java.awt.Dialog;
import java.awt.Image;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JFrame;

class FileSelectorBuilderImpl implements FileSelectorBuilder {

    private FileSelectorSettings settings = new FileSelectorSettings();

    /**
     * {@inheritDoc}
     */
    public void reset() {
	// Replaces the settings with a new object, which has the defaults: always on top, last visited
	// location, read-only label and DefaultRootProvider.
	this.settings = new FileSelectorSettings();
    }

    /**
     * {@inheritDoc}
     */
    public void setAlwaysOnTop(final boolean alwaysOnTop) {
	this.settings.setAlwaysOnTop(alwaysOnTop);
    }

    /**
     * {@inheritDoc}
     */
    public void setSelectButtonText(final String btnText) {
	this.settings.setSelectButtonText(btnText);
    }

    /**
     * {@inheritDoc}
     */
    public void setSelectionMode(final FileSelectorBuilder.SelectionMode selectionMode) {
	this.settings.setSelectionMode(selectionMode);
    }

    /**
     * {@inheritDoc}
     */
    public void setInitialPath(final String path) {
	this.settings.setInitialPath(path);
    }

    /**
     * {@inheritDoc}
     */
    public void setParentFrame(final JFrame parentFrame) {
	this.settings.setParentFrame(parentFrame);
    }

    /**
     * {@inheritDoc}
     */
    public void setIcon(final Image icon) {
	this.settings.setIcon(icon);
    }

    /**
     * {@inheritDoc}
     */
    public void setTitle(final String title) {
	this.settings.setTitle(title);
    }

    /**
     * {@inheritDoc}
     */
    public void setUseLastVisitedLocation(final boolean useLastVisitedLocation) {
	this.settings.setUseLastVisitedLocation(useLastVisitedLocation);
    }

    /**
     * {@inheritDoc}
     */
    public void setSelectionCallback(final FileSelectorBuilder.FileSelectionCallback callback) {
	this.settings.setSelectionCallback(callback);
    }

    /**
     * {@inheritDoc}
     */
    public void setFileTypeFilters(final List<FileTypeFilter> filters) {
	this.settings.setFileTypeFilters(filters);
    }

    /**
     * {@inheritDoc}
     */
    public void setOpenReadOnlyButtonText(final String btnText) {
	this.settings.setOpenReadOnlyButtonText(btnText);
    }

    /**
     * {@inheritDoc}
     */
    public void setOpenReadOnlyWhenNoEditPermission(final boolean useReadOnly) {
	this.settings.setOpenReadOnlyWhenNoEditPermission(useReadOnly);
    }

    /**
     * {@inheritDoc}
     */
    public void setRootProvider(final DirectorySelectorBuilder.RootProvider rootProvider) {
	this.settings.setRootProvider(rootProvider);
    }

    /**
     * {@inheritDoc}
     */
    public Dialog build() throws BuildException {
	// Without a parent frame a new hidden JFrame is used as owner; the dialog gets no preselected
	// container and passes true on to the last visited handling.
	final OpenFileDialog dialog = new OpenFileDialog(this.settings.getParentFrame() != null
		? this.settings.getParentFrame() : new JFrame(),
		this.settings.getIcon(), this.settings.getTitle(), null, true);
	final OpenFileController controller = dialog.getController();
	// Only MULTIPLE enables multiple selection; a null or other mode leaves single selection.
	controller.setMultipleSelection(FileSelectorBuilder.SelectionMode.MULTIPLE == this.settings
		.getSelectionMode());
	try {
	    final FileSystemRootObject root = this.settings.getRootProvider()
		    .getRoot();
	    // An initial path takes precedence. The settings setters clear each other, so whichever of
	    // setInitialPath and setUseLastVisitedLocation(true) was called last decides the branch.
	    if (this.settings.getInitialPath() != null) {
		controller.setContainer(this.determineContainer(root,
			this.settings.getInitialPath()));
	    } else if (!this.settings.isUseLastVisitedLocation()) {
		controller.setContainer(root);
	    } else if (this.settings.isUseLastVisitedLocation()) {
		final LastVisitedLocation lastVisited = ServiceLocator
			.getService(LastVisitedLocation.class);
		final List<String> lastVisitedPaths = lastVisited
			.getLastVisitedPaths();
		if (lastVisitedPaths.isEmpty()) {
		    controller.setContainer(root);
		} else {
		    // The last entry of the stored list is used; an empty list falls back to the root
		    // above.
		    final String path = lastVisitedPaths.get(lastVisitedPaths
			    .size() - 1);
		    controller.setContainer(this.determineContainer(root, path));
		}
	    }
	} catch (final FileSystemException e) {
	    // Root lookup and path walking failures surface to the caller as BuildException with the
	    // original cause.
	    throw new BuildException(
		    "File system tree could not be constructed", e);
	}

	dialog.setAlwaysOnTop(this.settings.isAlwaysOnTop());

	controller
		.addFileSystemObjectOpenListener(new FileSystemObjectOpenListener() {

		    /**
		     * {@inheritDoc}
		     */
		    public void openFileSystemObject(
			    final FileSystemObjectOpenEvent event) {
			// A null object is treated as cancellation and reported through the callback's cancel.
			if (event.getFileSystemObject() == null) {
			    FileSelectorBuilderImpl.this.settings
				    .getSelectionCallback().cancel();
			    return;
			}
			// Opening a container does not reach the callback, so the dialog stays open for
			// navigation rather than completing a selection.
			if (event.getFileSystemObject() instanceof FileSystemContainerObject) {
			    return;
			}
			final List<FileSystemFileObject> selectedFiles = new LinkedList<FileSystemFileObject>();
			for (final FileSystemObject fsObject : controller
				.getSelectedObjects()) {
			    // The cast requires every selected object to be a file object.
			    // OpenFileController's selection listener disables the open action when a folder
			    // is part of a multiple selection.
			    selectedFiles.add((FileSystemFileObject) fsObject);
			}
			FileSelectorBuilderImpl.this.settings
				.getSelectionCallback().select(selectedFiles);
		    }
		});
	controller.getFileTypeController().addAllFileTypeFilters(
		this.settings.getFileTypeFilters());
	controller.setOpenActionDefaultName(this.settings
		.getSelectButtonText());
	// When the read-only option is off, the read-only label is set to the normal select text, so
	// the button keeps the same label for files the user may not edit.
	if (this.settings.isOpenReadOnlyWhenNoEditPermission()) {
	    controller.setOpenActionReadOnlyName(this.settings
		    .getOpenReadOnlyButtonText());
	} else {
	    controller.setOpenActionReadOnlyName(this.settings
		    .getSelectButtonText());
	}

	/*
	 * Registers the dialog with the DialogHelper while it is showing
	 * and resets it otherwise
	 */
	dialog.addHierarchyListener(new HierarchyListener() {
	    public void hierarchyChanged(final HierarchyEvent e) {
		// Only changes to the showing state matter; other hierarchy changes such as reparenting
		// are ignored.
		if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
		    if (dialog.isShowing()) {
			ServiceLocator.getService(DialogHelper.class).setFrame(
				dialog);
		    } else {
			ServiceLocator.getService(DialogHelper.class)
				.resetFrame();
		    }
		}
	    }
	});
	return dialog;
    }

    private FileSystemContainerObject determineContainer(
	    final FileSystemRootObject root, final String path)
	    throws FileSystemException {
	// Descends from the root one path segment at a time and stops at the first segment that is
	// missing or is not a container. For "a/b/c" where c is a file, it enters a and b, stops at c,
	// and returns b. A path that matches nothing returns the root itself.
	final String[] parts = path.split("/");
	FileSystemContainerObject container = root;
	for (final String part : parts) {
	    final FileSystemObject child = container.getChildByName(part);
	    if (!(child instanceof FileSystemContainerObject)) {
		break;
	    }
	    container = (FileSystemContainerObject) child;
	}
	return container;
    }

}
