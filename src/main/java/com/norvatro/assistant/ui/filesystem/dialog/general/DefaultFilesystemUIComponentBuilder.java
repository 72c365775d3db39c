/*
 * Builds the file-system UI pieces: a DefaultFileList, and titled or plain details views. The file
 * list is set to the requested view mode and then given the model. Each details view is passed
 * with the selection model to a new DetailsPanelController. The builder keeps no reference to the
 * controller and returns only the view.
 */
package com.norvatro.assistant.ui.filesystem.dialog.general;

import com.norvatro.assistant.ui.filesystem.api.DetailsView;
import com.norvatro.assistant.ui.filesystem.api.FileListModel;
import com.norvatro.assistant.ui.filesystem.api.FileSystemObjectSelectionModel;
import com.norvatro.assistant.ui.filesystem.api.FilesystemUIComponentBuilder;
import com.norvatro.assistant.ui.filesystem.dialog.general.main.details.DetailsPanelController;
import com.norvatro.assistant.ui.filesystem.dialog.general.main.details.PlainDetailsView;
import com.norvatro.assistant.ui.filesystem.dialog.general.main.details.TitledBorderDetailsView;

import javax.swing.JComponent;

public class DefaultFilesystemUIComponentBuilder implements FilesystemUIComponentBuilder {

	@Override
	public JComponent getFileListComponent(FileListModel model, ViewMode defaultViewMode) {
		DefaultFileList result = new DefaultFileList();
		// setViewMode throws on a null mode, so the default view mode passed in must not be null.
		result.setViewMode(defaultViewMode);
		result.setModel(model);
		return result;
	}

	@Override
	public DetailsView getFileSystemDetailsView(FileSystemObjectSelectionModel fileSystemObjectSelectionModel) {
		TitledBorderDetailsView detailsView = new TitledBorderDetailsView();
		new DetailsPanelController(detailsView, fileSystemObjectSelectionModel);
		return detailsView;
	}

	@Override
	public DetailsView getPlainFileSystemDetailsView(FileSystemObjectSelectionModel fileSystemObjectSelectionModel) {
		DetailsView detailsView = new PlainDetailsView();
		new DetailsPanelController(detailsView, fileSystemObjectSelectionModel);
		return detailsView;
	}

}
