package com.norvatro.ricli.program.studio.filemanagement.view;

import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.ricli.components.filesystem.FileManagementIcons;
import com.norvatro.ricli.components.overview2.advanced.OverviewIconSet;

import nextapp.echo.app.ImageReference;

/**
 * The icons of a file, directory or mount from FileManagementIcons. File type icons come in
 * small and medium only, so the large icon is the medium one.
 */
public class FileSystemObjectIconSet implements OverviewIconSet {

	private final FileSystemObject fsObject;
	private final boolean locked;
	private final boolean legacy;

	public FileSystemObjectIconSet(FileSystemObject fsObject, boolean locked, boolean legacy) {
		this.fsObject = fsObject;
		this.locked = locked;
		this.legacy = legacy;
	}

	@Override
	public ImageReference getSmallIcon() {
		return FileManagementIcons.getSmallIcon(fsObject, locked, legacy);
	}

	@Override
	public ImageReference getMediumIcon() {
		return FileManagementIcons.getMediumIcon(fsObject, locked, legacy);
	}

	@Override
	public ImageReference getLargeIcon() {
		return getMediumIcon();
	}
}
