package com.norvatro.ricli.program.studio.filemanagement.view;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.directories.api.IDirectorySH;
import com.norvatro.plugins.filesystem.files.api.FileFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.api.IFileSH;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactory;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactorySH;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorageSH;
import com.norvatro.ricli.components.filesystem.FileManagementIcons;
import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;
import com.norvatro.ricli.components.overview.impl.HeaderOverview;
import com.norvatro.ricli.components.render.list.ListItemPaneRenderer;
import com.norvatro.ricli.components.render.list.cell.AbstractUpdateableListCellItemRenderer;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.ricli.program.studio.filemanagement.FileSystemObjectInfo;
import com.norvatro.ricli.program.studio.filemanagement.FileSystemObjectItemModel;
import com.norvatro.ricli.program.studio.filemanagement.FileSystemUtils;
import com.norvatro.ricli.wisportlets.PortletUtil;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.RequestContext;

import java.util.List;

/**
 * Overview listing files in the given header columns, one row per file.
 */
public class FileHeaderOverview extends HeaderOverview<FileSystemObjectItemModel, FileSystemObjectInfo> {

	public FileHeaderOverview(TitleBar titleBar, List<HeaderOverviewColumn<FileSystemObjectInfo>> headerColumns, FileSystemObjectItemModel model) {
		super(titleBar, headerColumns, model);
		setItemPaneRenderer(new ListItemPaneRenderer(this, new FileHeaderOverviewRenderer()));
	}

	/**
	 * Cell values of a file for the header fields. Every read is guarded by its permission check;
	 * a value the user may not read, or a field that does not apply to files, renders empty.
	 */
	protected class FileHeaderOverviewRenderer extends AbstractUpdateableListCellItemRenderer<IFile, FileSystemObjectInfo> {

		protected FileHeaderOverviewRenderer() {
			super(getHeaderFields());
		}

		@Override
		protected Object getData(IFile file, FileSystemObjectInfo field) throws Exception {
			switch (field) {
			case NAME:
				if (IFileSH.mayGetName(file)) {
					return file.getName();
				}
				break;
			case FOLDER:
				if (IFileSH.mayGetParent(file)) {
					IDirectory parent = file.getParent();
					if (IDirectorySH.mayGetAbsolutePath(parent)) {
						return parent.getAbsolutePath();
					}
				}
				break;
			case SIZE:
				if (FileSystemUtils.mayGetSizeForDisplay(file)) {
					return FileSystemUtils.getSizeForDisplay(file);
				}
				break;
			case TYPE_DESCRIPTION:
				if (IFileSH.mayGetType(file)) {
					return file.getType().getDescription(RequestContext.getLocale());
				}
				break;
			case OWNER:
				if (IFileSH.mayGetOwner(file)) {
					return file.getOwner().getDisplayName();
				}
				break;
			case LAST_MODIFIER:
				if (IFileSH.mayGetLastModifier(file)) {
					return file.getLastModifier().getDisplayName();
				}
				break;
			case LAST_MODIFICATION:
				if (IFileSH.mayGetLastModifiedDate(file)) {
					return PortletUtil.formatOverviewDateTime(file.getLastModifiedDate());
				}
				break;
			case IMAGE:
				FileFileSystemLocker fileLocker = ServiceLocator.getService(FileFileSystemLocker.class);
				return FileManagementIcons.getSmallIcon(file, fileLocker.isLocked(file), true);
			case VERSION:
				IFileVersionedContentStorage versionedContentStorage = ServiceLocator.getService(IFileFactory.class).getVersionedContentStorage();
				if (IFileVersionedContentStorageSH.mayGetCheckedInVersion(versionedContentStorage, file)) {
					IFileContentVersion checkedInVersion = versionedContentStorage.getCheckedInVersion(file);
					// An initial version gets no label.
					if (checkedInVersion != null && !checkedInVersion.isInitial()) {
						return checkedInVersion.getVersionNumber().toString();
					}
				}
				break;
			case REACTIONS_COUNT:
				FileReactionFactory fileReactionFactory = ServiceLocator.getService(FileReactionFactory.class);
				if (FileReactionFactorySH.mayCountReactions(fileReactionFactory, file)) {
					int reactionsCount = fileReactionFactory.countReactions(file);
					if (reactionsCount > 0) {
						return Integer.toString(reactionsCount);
					}
				}
				break;
			default:
				break;
			}
			return null;
		}
	}
}
