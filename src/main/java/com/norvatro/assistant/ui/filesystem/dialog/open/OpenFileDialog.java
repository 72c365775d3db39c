package com.norvatro.assistant.ui.filesystem.dialog.open;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.filesystem.dialog.AbstractFileDialog;
import com.norvatro.assistant.ui.filesystem.dialog.lastvisited.LastVisitedFactory;
import com.norvatro.plugins.filesystem.filetypes.FileType;

import java.awt.Image;
import java.util.Collection;

import javax.swing.JFrame;

/**
 * A UI dialog that allows navigating, searching and opening files.
 * 
 */
public class OpenFileDialog extends
	AbstractFileDialog<OpenFileController>
{
    /**
     * Convenience method that creates a new <code>OpenFileDialog</code> with
     * the given field values set.
     * 
     * @param container
     *                The container to pre-select the view for.
     *                Can be <code>null</code>
     * @param useCache
     *                Passed on to the last visited handling.
     * 
     * @return The <code>OpenFileDialog</code>
     */
    public static OpenFileDialog newFileDialog(
	    final FileSystemContainerObject container, final boolean useCache) {
	// Passes a null parent, so the overload below creates a new frame.
	return newFileDialog(null, container, useCache);
    }

    /**
     * Convenience method that creates a new <code>OpenFileDialog</code> with
     * the given field values set.
     * 
     * @param parent
     *                The parent frame, can be <code>null</code>
     * @param container
     *                The container to pre-select the view for.
     *                Can be <code>null</code>
     * @param useCache
     *                Passed on to the last visited handling.
     * 
     * @return The <code>OpenFileDialog</code>
     */
    public static OpenFileDialog newFileDialog(final JFrame parent,
	    final FileSystemContainerObject container, final boolean useCache) {
	JFrame frm = parent;
	// A missing parent is replaced by a new, not yet visible JFrame, so the dialog always has an
	// owner.
	if (frm == null) {
	    frm = new JFrame();
	}
	return new OpenFileDialog(frm, container, useCache);
    }

    /**
     * Creates a new instance of this class with the given field values set.
     * 
     * @param parent
     *                The parent frame
     * @param icon
     *                The icon to display in the front end
     * @param name
     *                The name of the dialog
     * @param container
     *                The container to pre-select the view for.
     *                Can be <code>null</code>
     * @param useCache
     *                Passed on to the last visited handling.
     */
    public OpenFileDialog(final JFrame parent, final Image icon,
	    final String name, final FileSystemContainerObject container,
	    final boolean useCache) {
	// A fresh controller is created for each dialog. Last-visited handling is attached after
	// super() so that it gets this controller.
	super(parent, icon, name, new OpenFileController());
	LastVisitedFactory.addLastVisitedHandling(this.getController(),
		container, useCache);
    }

    /**
     * Creates a new instance of this class with the given field values set,
     * using the default open icon and title.
     * 
     * @param parent
     *                The parent frame
     * @param container
     *                The container to pre-select the view for.
     *                Can be <code>null</code>
     * @param useCache
     *                Passed on to the last visited handling.
     */
    public OpenFileDialog(final JFrame parent,
	    final FileSystemContainerObject container, final boolean useCache) {
	// Uses the default open icon and the title from the resource key "filedialog.open.title".
	this(parent, AssistantImages.AssistantImage.FILE_DIALOG_OPEN_ICON
		.getImage(), ApplicationContext.getResourceBundle().getString(
		"filedialog.open.title"), container, useCache);
    }

    /**
     * 
     * @param types
     *                The supported file types
     */
    public void setFileTypes(final Collection<FileType> types) {
	this.getController().setFileTypes(types);
    }

    /**
     * @return whether or not the files represented by the current selection
     *         will be viewed/edited (<code>false</code>) or only viewed (<code>true</code>)
     */
    public boolean opensReadOnly() {
	// True when read-only is forced, or when the controller's selection listener has set the
	// read-only flag.
	return this.getController().isOpenReadOnly();
    }
}
