/*
 * Fills the shared header with the directory's icon and display name, then adds a bold heading and
 * rows gated by permission. Counts and size need contents-view permission, while owner,
 * description and last-modified need properties-view permission. Each refresh sets every gated
 * row's visibility both ways, because one instance is reused for successive directories. A row
 * left visible would otherwise show the previous directory's data.
 */
package com.norvatro.ricli.components.filesystem.details;

import com.norvatro.echo.app.ClipLabel;
import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFileSystemLocker;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.ricli.components.filesystem.FileManagementIcons;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.program.studio.filemanagement.FileSystemUtils;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.TextUtils;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.date.DateFormatter;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Extent;
import nextapp.echo.app.Label;

public class DirectoryDetails extends FileSystemObjectDetails<IDirectory> {
	
	private Label contents;
	private Label size;
	private Label owner;
	private ClipLabel description;
	private Label lastModified;
	
	public DirectoryDetails() {
		Label dirLabel = new Label(KeywordConstants.DIRECTORY_UCASE.getLocalized());
		dirLabel.setFont(FontHelper.DEFAULT_BOLD_FONT);
		add(dirLabel);
		
		add(contents = new Label());
		add(size = new Label());
		add(owner = new Label());
		description = new ClipLabel();
		// Long descriptions are clipped at a height of 50 instead of stretching the panel.
		description.setMaxHeight(new Extent(50));
		add(description);

		add(new Label(RicliImages.SPACER.getImage()));
		add(lastModified = new Label());
	}
	
	public void refresh(IDirectory directory) throws FileSystemException {

		// The icon reflects whether the DirectoryFileSystemLocker service reports this directory
		// as locked.
		previewIcon.setImage(FileManagementIcons.getMediumIcon(directory, ServiceLocator.getService(DirectoryFileSystemLocker.class).isLocked(directory), true));
		previewName.setText(directory.getDisplayName());
		previewName.setToolTipText(directory.getDisplayName());
		if(SecurityUtils.hasPermission(directory, PermissionConstants.DIRECTORY_CONTENTS_VIEW)) {
			// The localized text takes two arguments: the subdirectory count, then the file count.
			contents.setText(KeywordConstants.DIRECTORY_CONTENTS_DESCRIPTION.getLocalized(directory.countSubDirectories(), directory.countFiles()));
			size.setText(KeywordConstants.SIZE_UCASE + ": " + FileSystemUtils.getSizeForDisplay(directory));
			contents.setVisible(true);
			size.setVisible(true);
		} else {
			contents.setVisible(false);
			size.setVisible(false);
		}
		
		if(SecurityUtils.hasPermission(directory, PermissionConstants.DIRECTORY_PROPERTIES_VIEW)) {
			// Shows the long-style modification date, a space, then the last modifier's display
			// name.
			lastModified.setText(KeywordConstants.LAST_MODIFIED_UCASE + ": " + 
					ServiceLocator.getService(DateFormatter.class).formatDateTime(directory.getLastModifiedDate(), DateFormatter.Style.LONG)
					 + " " + directory.getLastModifier().getDisplayName());
			owner.setText(KeywordConstants.OWNER_UCASE + ": " + directory.getOwner().getDisplayName());
			lastModified.setVisible(true);
			owner.setVisible(true);
			// An empty description hides the row rather than showing a bare prefix.
			if(TextUtils.isEmpty(directory.getDescription())) {
				description.setVisible(false);
			} else {
				description.setText(KeywordConstants.DESCRIPTION_UCASE.getLocalized() + ": " + directory.getDescription());
				description.setVisible(true);
			}
		} else {
			lastModified.setVisible(false);
			owner.setVisible(false);
			description.setVisible(false);
		}
	}
}
