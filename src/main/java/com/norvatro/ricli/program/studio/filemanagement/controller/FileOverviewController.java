/*
 * Builds one of two preset file overviews and wraps it in an initialized controller.
 * getOverviewController picks a model and a matching view from the UserViews value. It binds a
 * title bar to that same model and sets a localized name, a header icon and a page size of six. It
 * then passes both to one of the two constructors and calls init before returning.
 */
package com.norvatro.ricli.program.studio.filemanagement.controller;

import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.components.overview.AbstractOverviewController;
import com.norvatro.ricli.components.overview.AbstractPageableOverview;
import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;
import com.norvatro.ricli.components.overview2.OverviewTitleBar;
import com.norvatro.ricli.components.render.grid.GridItemPaneRenderer;
import com.norvatro.ricli.program.studio.filemanagement.FileSystemObjectInfo;
import com.norvatro.ricli.program.studio.filemanagement.FileSystemObjectItemModel;
import com.norvatro.ricli.program.studio.filemanagement.model.LastModifiedFilesModel;
import com.norvatro.ricli.program.studio.filemanagement.model.UserWorkspaceMountsModel;
import com.norvatro.ricli.program.studio.filemanagement.view.FileHeaderOverview;
import com.norvatro.ricli.program.studio.filemanagement.view.FileOverview;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.language.KeywordConstants;

import java.util.List;

public class FileOverviewController<ContainerType> extends
		AbstractOverviewController<FileSystemObjectItemModel<ContainerType>, FileSystemObject, AbstractPageableOverview<FileSystemObjectItemModel>> {
	/**
	 * Selects which of the two configurations getOverviewController assembles.
	 */
	public enum UserViews {
		LAST_MODIFIED_FILES, WORKSPACE_MOUNTS
	}

	/**
	 * There are two overloads so that either concrete view type can be handed to the base
	 * controller, which receives it as an AbstractPageableOverview.
	 */
	public FileOverviewController(FileSystemObjectItemModel<ContainerType> model, FileOverview view) {
		super(model, view);
	}

	public FileOverviewController(FileSystemObjectItemModel<ContainerType> model, FileHeaderOverview view) {
		super(model, view);
	}

	/**
	 * The columns argument is only read in the LAST_MODIFIED_FILES branch, so callers may pass
	 * null when asking for WORKSPACE_MOUNTS.
	 */
	public static FileOverviewController getOverviewController(User user, UserViews viewType,
			List<HeaderOverviewColumn<FileSystemObjectInfo>> columns) {
		FileOverviewController controller = null;
		FileSystemObjectItemModel itemModel = null;
		AbstractPageableOverview<FileSystemObjectItemModel> overview = null;
		OverviewTitleBar titleBar;

		// viewType must not be null, because a switch on a null enum value throws
		// NullPointerException.
		switch (viewType) {
			case WORKSPACE_MOUNTS:
				itemModel = new UserWorkspaceMountsModel(user);
				// The title bar and the overview share this one model instance, so both reflect
				// the same content.
				titleBar = new OverviewTitleBar<FileSystemObjectItemModel>(itemModel);
				overview = new FileOverview(titleBar, (UserWorkspaceMountsModel) itemModel);
				overview.setName(KeywordConstants.WORKSPACE_DIRECTORIES.getLocalized());
				overview.setIcon(RicliImages.ICON_WORKSPACEFOLDERHEADER_MEDIUM.getImage(false));

				// Only the workspace view swaps in a grid renderer; the last-modified view lays
				// out its items through the header columns instead.
				GridItemPaneRenderer gridItemPaneRenderer = new GridItemPaneRenderer(overview,
						new FileOverview.FileGridItemRenderer());
				overview.setItemPaneRenderer(gridItemPaneRenderer);
				overview.setMaxItemsPerPage(6);

				controller = new FileOverviewController(itemModel, (FileOverview) overview);
				break;

			case LAST_MODIFIED_FILES:
				itemModel = new LastModifiedFilesModel();
				titleBar = new OverviewTitleBar<FileSystemObjectItemModel>(itemModel);
				overview = new FileHeaderOverview(titleBar, columns, (LastModifiedFilesModel) itemModel);
				overview.setName(KeywordConstants.LAST_MODIFIED_FILES.getLocalized());
				overview.setIcon(RicliImages.ICON_FILES_LASTMODIFIED_HEADER.getImage(false));
				overview.setMaxItemsPerPage(6);
				controller = new FileOverviewController(itemModel, (FileHeaderOverview) overview);
				break;

			default:
				break;
		}

		// init runs here, so callers receive a controller that is already initialized and must not
		// rely on calling it themselves.
		controller.init();
		return controller;

	}

}
