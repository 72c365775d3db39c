package com.norvatro.assistant.ui.filesystem.dialog.open;

import com.norvatro.assistant.ui.filesystem.api.DirectorySelectorBuilder;
import com.norvatro.assistant.ui.filesystem.api.FileSelectorBuilder;
import com.norvatro.assistant.ui.filesystem.api.FileTypeFilter;
import com.norvatro.assistant.ui.filesystem.directoryselect.DefaultRootProvider;

import java.awt.Image;
import java.util.List;

import javax.swing.JFrame;

/**
 * Plain holder for builder options. By default the dialog is always on top, uses the last visited
 * location, falls back to read-only and uses the default root provider; every other field starts
 * as null.
 */
class FileSelectorSettings {

    private boolean alwaysOnTop = true;
    private String btnText;
    private FileSelectorBuilder.SelectionMode selectionMode;
    private String initialPath;
    private boolean useLastVisitedLocation = true;
    private JFrame parentFrame;
    private Image icon;
    private String title;
    /**
     * Must be set before the dialog is used, because the open listener calls it without a null
     * check.
     */
    private FileSelectorBuilder.FileSelectionCallback callback;
    private List<FileTypeFilter> filters;
    private String readOnlyBtnText;
    private boolean useReadOnly = true;
    private DirectorySelectorBuilder.RootProvider rootProvider = new DefaultRootProvider();

    /**
     * @return the icon
     */
    Image getIcon() {
	return this.icon;
    }

    /**
     * @param icon
     *                the icon to set
     */
    void setIcon(final Image icon) {
	this.icon = icon;
    }

    /**
     * @return the title
     */
    String getTitle() {
	return this.title;
    }

    /**
     * @param title
     *                the title to set
     */
    void setTitle(final String title) {
	this.title = title;
    }

    /**
     * @return the initialPath
     */
    String getInitialPath() {
	return this.initialPath;
    }

    /**
     * @param initialPath
     *                the initialPath to set
     */
    void setInitialPath(final String initialPath) {
	// Turns the last visited location off, so build() never sees both options active. A null path
	// leaves the flag off, and build() then opens at the root.
	this.useLastVisitedLocation = false;
	this.initialPath = initialPath;
    }

    /**
     * @return the useLastVisitedLocation
     */
    boolean isUseLastVisitedLocation() {
	return this.useLastVisitedLocation;
    }

    /**
     * @param useLastVisitedLocation
     *                the useLastVisitedLocation to set
     */
    void setUseLastVisitedLocation(final boolean useLastVisitedLocation) {
	// Only enabling the flag clears the initial path; disabling it keeps a path set earlier, and
	// that path is still used.
	if (useLastVisitedLocation) {
	    this.initialPath = null;
	}
	this.useLastVisitedLocation = useLastVisitedLocation;
    }

    /**
     * @return the parentFrame
     */
    JFrame getParentFrame() {
	return this.parentFrame;
    }

    /**
     * @param parentFrame
     *                the parentFrame to set
     */
    void setParentFrame(final JFrame parentFrame) {
	this.parentFrame = parentFrame;
    }

    /**
     * @return the alwaysOnTop
     */
    boolean isAlwaysOnTop() {
	return this.alwaysOnTop;
    }

    /**
     * @param alwaysOnTop
     *                the alwaysOnTop to set
     */
    void setAlwaysOnTop(final boolean alwaysOnTop) {
	this.alwaysOnTop = alwaysOnTop;
    }

    /**
     * @return the btnText
     */
    String getSelectButtonText() {
	return this.btnText;
    }

    /**
     * @param btnText
     *                the btnText to set
     */
    void setSelectButtonText(final String btnText) {
	this.btnText = btnText;
    }

    /**
     * @return the selectionMode
     */
    FileSelectorBuilder.SelectionMode getSelectionMode() {
	return this.selectionMode;
    }

    /**
     * @param selectionMode
     *                the selectionMode to set
     */
    void setSelectionMode(final FileSelectorBuilder.SelectionMode selectionMode) {
	this.selectionMode = selectionMode;
    }

    /**
     * @param callback
     *                the callback to set
     */
    void setSelectionCallback(final FileSelectorBuilder.FileSelectionCallback callback) {
	this.callback = callback;
    }

    /**
     * @return the callback
     */
    FileSelectorBuilder.FileSelectionCallback getSelectionCallback() {
	return this.callback;
    }

    /**
     * @return the filters
     */
    List<FileTypeFilter> getFileTypeFilters() {
	return this.filters;
    }

    /**
     * @param filters
     *                the filters to set
     */
    void setFileTypeFilters(final List<FileTypeFilter> filters) {
	// The list is handed to the file type controller as is when the dialog is built.
	this.filters = filters;
    }

    /**
     * @return the readOnlyBtnText
     */
    String getOpenReadOnlyButtonText() {
	return this.readOnlyBtnText;
    }

    /**
     * @param btnText
     *                the readOnlyBtnText to set
     */
    void setOpenReadOnlyButtonText(final String btnText) {
	this.readOnlyBtnText = btnText;
    }

    /**
     * @return the useReadOnly
     */
    boolean isOpenReadOnlyWhenNoEditPermission() {
	return this.useReadOnly;
    }

    /**
     * @param useReadOnly
     *                the useReadOnly to set
     */
    void setOpenReadOnlyWhenNoEditPermission(final boolean useReadOnly) {
	this.useReadOnly = useReadOnly;
    }

    /**
     * @return the rootProvider
     */
    DirectorySelectorBuilder.RootProvider getRootProvider() {
	return this.rootProvider;
    }

    /**
     * @param rootProvider
     *                the rootProvider to set
     */
    void setRootProvider(final DirectorySelectorBuilder.RootProvider rootProvider) {
	this.rootProvider = rootProvider;
    }
}
