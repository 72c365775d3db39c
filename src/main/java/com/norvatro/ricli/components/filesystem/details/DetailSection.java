/*
 * Builds the details panel as one column with three children: a "no file selected" label, a
 * directory view and a file view. Each selection shows one of them and refreshes it, and the
 * builder supplies both detail views.
 */
package com.norvatro.ricli.components.filesystem.details;

import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.ricli.components.ColorHelper;
import com.norvatro.ricli.components.FlipSection;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Column;
import nextapp.echo.app.Label;
import nextapp.echo.app.layout.ColumnLayoutData;

/**
 * The UI for the details section. Switches between file, directory, or no details
 */
public class DetailSection extends FlipSection {
	
	/**
	 * Shared by every instance. The static block sets its alignment once so the empty-state label
	 * sits at the top left.
	 */
	private static final ColumnLayoutData NO_SELECTION_LAYOUT = new ColumnLayoutData();
	static {
		NO_SELECTION_LAYOUT.setAlignment(new Alignment(Alignment.LEFT, Alignment.TOP));
	}
	
	private Label noSelectionLabel;
	private FileSystemObjectDetails<IDirectory> directoryDetails;
	private FileSystemObjectDetails<IFile> fileDetails;
	
	public DetailSection(DetailSectionController.DetailsBuilder builder) {
		super(KeywordConstants.DETAILS_UCASE.getLocalized(), RicliImages.ICON_FILEDETAILS_HEADER.getImage());
		
		Column details = new Column();
		details.setFont(FontHelper.DEFAULT_FONT);
		
		details.setForeground(ColorHelper.DIMGRAY);

		noSelectionLabel = new Label(KeywordConstants.NO_FILE_SELECTED_UCASE.getLocalized());
		noSelectionLabel.setLayoutData(NO_SELECTION_LAYOUT);
		details.add(noSelectionLabel);
		
		// All three children are created once and only their visibility changes afterwards. Both
		// detail views start hidden and the label starts visible.
		directoryDetails = builder.createDirectoryDetails();
		directoryDetails.setVisible(false);
		details.add(directoryDetails);
		
		fileDetails = builder.createFileDetails();
		fileDetails.setVisible(false);
		details.add(fileDetails);
		
		addContent(details);
	}

	/**
	 * Visibility changes before the refresh, so if a refresh throws, the matching view is already
	 * shown with its old contents. Null shows only the label. A non-null object that is neither
	 * mount, directory nor file hides all three children.
	 */
	public void setSelection(FileSystemObject object) throws FileSystemException {
		noSelectionLabel.setVisible(object == null);
		directoryDetails.setVisible(object != null && (object instanceof IMount || object instanceof IDirectory));
		fileDetails.setVisible(object != null && object instanceof IFile);
		
		// IMount is tested first, so a mount is shown through the directory view using the
		// directory that getDirectory() returns.
		if(object instanceof IMount) {
			directoryDetails.refresh(((IMount)object).getDirectory());
		} else if(object instanceof IDirectory) {
			directoryDetails.refresh((IDirectory)object);
		} else if(object instanceof IFile) {
			fileDetails.refresh((IFile)object);
		} //else do nothing
	}
}
