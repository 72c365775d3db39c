package com.norvatro.ricli.program.studio.filemanagement.view;

import com.norvatro.echo.app.ClipLabel;
import com.norvatro.echo.app.ImageIcon;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.SiteWorkspaceRootMount;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.ricli.components.filesystem.FileManagementIcons;
import com.norvatro.ricli.components.overview.AbstractPageableOverview;
import com.norvatro.ricli.components.render.grid.GridItemRenderer;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.ricli.program.studio.filemanagement.FileSystemObjectItemModel;
import com.norvatro.ricli.style.RicliImages;

import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.ImageReference;

/**
 * Overview of file system objects, e.g. the workspace folders of a user, laid out by the item
 * pane renderer the caller sets (a grid with {@link FileGridItemRenderer}).
 */
public class FileOverview extends AbstractPageableOverview<FileSystemObjectItemModel> {

	public FileOverview(TitleBar titleBar, FileSystemObjectItemModel model) {
		super(titleBar, model);
	}

	/**
	 * Renders a grid cell as the object's medium icon above its name. A workspace folder shows
	 * the workspace folder icon and the workspace's name, since the root folder has none.
	 */
	public static class FileGridItemRenderer implements GridItemRenderer<FileSystemObject> {

		@Override
		public Component createComponent(FileSystemObject item, int row, int column, boolean isSelected) {
			ImageReference icon;
			String name;
			if (item instanceof SiteWorkspaceRootMount) {
				icon = RicliImages.ICON_WORKSPACEFOLDER_MEDIUM.getImage();
				name = ((SiteWorkspaceRootMount) item).getWorkspace().getDisplayName();
			} else {
				icon = FileManagementIcons.getMediumIcon(item);
				name = item.getName();
			}
			Column cell = new Column();
			cell.add(new ImageIcon(icon));
			ClipLabel label = new ClipLabel(name);
			label.setToolTipText(name);
			cell.add(label);
			return cell;
		}
	}
}
