package com.norvatro.assistant.ui.filesystem.api;

import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;

import java.awt.Dialog;
import java.awt.Image;
import java.util.List;

import javax.swing.JFrame;

/**
 * This builder can be used to get special file dialogs. It supports
 * {@link FileTypeFilter}s.
 */
public interface FileSelectorBuilder {
	/**
	 * The callback always receives a list, also in SINGLE mode.
	 */
	public enum SelectionMode {
		SINGLE,
		MULTIPLE;
	}

	/**
	 * select gets the chosen files, and cancel is called when nothing is chosen.
	 */
	public interface FileSelectionCallback {
		void select(List<FileSystemFileObject> files);

		void cancel();
	}

	/**
	 * Sets the {@link FileSelectorBuilder} into its default state. This method is
	 * for help if you want to use one Builder for multiple dialogs.
	 */
	void reset();

	/**
	 * Sets whether the dialog is modal aka. always on top.
	 * 
	 * @param alwaysOnTop
	 */
	void setAlwaysOnTop(boolean alwaysOnTop);

	/**
	 * Sets the text of the select button.
	 * 
	 * @param selectButtonText
	 */
	void setSelectButtonText(String selectButtonText);

	/**
	 * Sets the selection mode which is used by the dialog.
	 * 
	 * @param selectMode
	 */
	void setSelectionMode(SelectionMode selectMode);

	/**
	 * Sets the {@link JFrame} which will be parent of the dialog.
	 * 
	 * @param parentFrame
	 */
	void setParentFrame(JFrame parentFrame);

	/**
	 * The path the dialog will be initialized to.
	 * 
	 * @param initialPath
	 */
	void setInitialPath(String initialPath);

	/**
	 * If this is set to true, the last path (either the one of the last selected
	 * file or the last path visited) is taken as the initial path.
	 * 
	 * @param useLastVisitedLocation
	 */
	void setUseLastVisitedLocation(boolean useLastVisitedLocation);

	/**
	 * If set to true, files without edit permission will be selectable and
	 * opened read only. If false the possibility to select 'readonly'-files is
	 * disabled.
	 * 
	 * @param openReadOnlyWhenNoEditPermission
	 */
	void setOpenReadOnlyWhenNoEditPermission(boolean openReadOnlyWhenNoEditPermission);

	/**
	 * Text for the read-only open option controlled by setOpenReadOnlyWhenNoEditPermission.
	 */
	void setOpenReadOnlyButtonText(String openReadOnlyButtonText);

	/**
	 * Sets the icon for the dialog window.
	 * 
	 * @param icon
	 */
	void setIcon(Image icon);

	/**
	 * Sets the title of the dialog.
	 * 
	 * @param title
	 */
	void setTitle(String title);

	/**
	 * Sets the file type filters used by the dialog.
	 * 
	 * @param fileTypeFilters
	 */
	void setFileTypeFilters(List<FileTypeFilter> fileTypeFilters);

	/**
	 * Receives the outcome of the built dialog.
	 */
	void setSelectionCallback(FileSelectionCallback selectionCallback);

	/**
	 * Uses the same root provider type as DirectorySelectorBuilder.
	 */
	void setRootProvider(DirectorySelectorBuilder.RootProvider rootProvider);

	/**
	 * Builds a {@link Dialog} which can be presented to the user.
	 * 
	 * @return the build {@link Dialog}
	 */
	Dialog build() throws BuildException;
}
