/*
 * Renders one file's details into the shared header and a column of rows, each shown only when the
 * user's permissions allow it. Properties permission governs the icon, type, owner, description,
 * last-modified and read-only rows. Contents permission governs size and version, and for GIF,
 * JPEG and PNG files it lets the header show a thumbnail instead of the type icon. Thumbnails are
 * built from the stored contents and cached by file id across all instances until the file
 * changes. Locks are fetched once per refresh and feed both the icon and the attribute block.
 */
package com.norvatro.ricli.components.filesystem.details;

import com.norvatro.echo.app.ClipLabel;
import com.norvatro.echo.app.util.image.ImageReferenceCache;
import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.files.api.FileFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactory;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactorySH;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.plugins.filesystem.locking.api.FileSystemObjectLock;
import com.norvatro.ricli.components.filesystem.FileManagementIcons;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.TextUtils;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.date.DateFormatter;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.StringListBuilder;
import com.norvatro.util.image.ThumbnailGenerator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.app.Column;
import nextapp.echo.app.Extent;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.StreamImageReference;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class FileDetails extends FileSystemObjectDetails<IFile> {
	
	/**
	 * Static, so every FileDetails instance shares the same thumbnails, keyed by file id.
	 */
	private static ImageReferenceCache<Integer, PreviewImageReference> previewCache = new ImageReferenceCache<Integer, PreviewImageReference>();
	
	/**
	 * Second copy of the name, shown below the header only when a thumbnail takes the place beside
	 * the icon.
	 */
	private ClipLabel lowerName = new ClipLabel();
	private Label type;
	private Label size;
	private Label version;
	private Label owner;
	private Label reactions;
	private ClipLabel description;
	private Label lastModified;
	private AttributeInfo attributes;

	public FileDetails() {
		lowerName.setFont(FontHelper.DEFAULT_BOLD_FONT);
		add(lowerName);
		add(type = new Label());
		add(size = new Label());
		add(version = new Label());
		add(owner = new Label());
		add(reactions = new Label());
		description = new ClipLabel();
		description.setMaxHeight(new Extent(50));
		add(description);
		
		add(new Label(RicliImages.SPACER.getImage()));
		add(lastModified = new Label());
		add(attributes = new AttributeInfo());
	}
	
	public void refresh(IFile file) throws FileSystemException {
		previewName.setText(file.getName());
		previewName.setToolTipText(file.getName());
		lowerName.setText(file.getName());

		// Fetched once and reused for the icon's locked state and for the attribute block at the
		// bottom.
		FileSystemObjectLock[] locks = ServiceLocator.getService(FileFileSystemLocker.class).getLocks(file, true);
		
		boolean mayViewProperties = SecurityUtils.hasPermission(file, PermissionConstants.FILE_PROPERTIES_VIEW);
		boolean mayViewContents = SecurityUtils.hasPermission(file, PermissionConstants.FILE_CONTENTS_VIEW);
		
		if(mayViewProperties) {
			ImageReference imageRef;
			switch(file.getType()) {
			case GIF:
			case JPEG:
			case PNG:
				// Without contents permission, or if building the thumbnail throws (for example on
				// corrupt image data), control falls through to default and the type icon is used.
				if (mayViewContents) {
					//Could error -- can't preview image of corrupt content.
					try {
						imageRef = getPreviewImage(file);
						// A thumbnail fills the header row, so the name moves to lowerName below
						// it.
						previewName.setVisible(false);
						lowerName.setVisible(true);
						// This break leaves the whole switch, skipping the default icon.
						break;
					} catch (Exception ex) {
						//Fall back to the default icon.
					}
				}
			default:
				imageRef = FileManagementIcons.getMediumIcon(file, locks.length > 0, true);
				previewName.setVisible(true);
				lowerName.setVisible(false);
				break;
			}
			
			previewIcon.setImage(imageRef);
			// The icon size follows the chosen image, since thumbnails and type icons can differ
			// in size.
			previewIcon.setWidth(imageRef.getWidth());
			previewIcon.setHeight(imageRef.getHeight());
			
			type.setText(file.getType().getDescription(RequestContext.getLocale()));
			previewIcon.setVisible(true);
			type.setVisible(true);
		} else {
			// Without properties permission the header shows neither an icon nor either copy of
			// the name.
			previewIcon.setVisible(false);
			type.setVisible(false);
			previewName.setVisible(false);
			lowerName.setVisible(false);
		}
		
		if(mayViewContents) {
			IFileVersionedContentStorage storage = getStorage();
			// Size and version come from the checked-in version in versioned storage. For example,
			// a size of 2048 bytes displays as 2 KB.
			IFileContentVersion latestVersion = storage.getCheckedInVersion(file);			
			size.setText(KeywordConstants.SIZE_UCASE + ": " + FileUtils.byteCountToDisplaySize(latestVersion.getSize()));
			version.setText(KeywordConstants.VERSION_UCASE + ": " + latestVersion.getVersionNumber().toString());
			size.setVisible(true);
			version.setVisible(true);
		} else {
			size.setVisible(false);
			version.setVisible(false);
		}
		
		if(mayViewProperties) {
			// A file with no owner shows the localized unknown text rather than calling
			// getDisplayName on null.
			owner.setText(KeywordConstants.OWNER_UCASE + ": " + (file.getOwner() == null ? KeywordConstants.UNKNOWN_UCASE.getLocalized() : file.getOwner().getDisplayName()));
			owner.setVisible(true);
			if(TextUtils.isEmpty(file.getDescription())) {
				description.setVisible(false);
			} else {
				description.setText(KeywordConstants.DESCRIPTION_UCASE.getLocalized() + ": " + file.getDescription());
				description.setVisible(true);
			}
		} else {
			owner.setVisible(false);
			description.setVisible(false);
		}
		
		FileReactionFactory fileReactionFactory = ServiceLocator.getService(FileReactionFactory.class);
		// Reactions have their own check through FileReactionFactorySH, independent of the two
		// file permissions.
		if(FileReactionFactorySH.mayCountReactions(fileReactionFactory, file)) {
			reactions.setText(KeywordConstants.REACTIONS_UCASE + ": " + fileReactionFactory.countReactions(file));
			reactions.setVisible(true);
		} else {
			reactions.setVisible(false);
		}
		
		if(mayViewProperties) {
			lastModified.setText(KeywordConstants.LAST_MODIFIED_UCASE + ": " + 
					ServiceLocator.getService(DateFormatter.class).formatDateTime(file.getLastModifiedDate(), DateFormatter.Style.LONG) 
					+ " " + file.getLastModifier().getDisplayName());		
			lastModified.setVisible(true);
		} else {
			lastModified.setVisible(false);
		}
		

		// Locks are shown whatever the permissions; only the read-only state is gated.
		attributes.showLocks(locks);
		if(mayViewProperties) {
			attributes.showReadOnly(file.isReadOnly(), file.getReadOnlyDate());
		} else {
			attributes.hideReadOnly();
		}
	}
	
	private IFileVersionedContentStorage getStorage() {
		return ServiceLocator.getService(IFileFactory.class).getVersionedContentStorage();
	}
	
	/**
	 * Reuses the cached thumbnail while the file's last-modified time is not later than the time
	 * stored when it was built. Example: a thumbnail built when the file read 1000 ms is reused
	 * while it still reads 1000. After a save moves it to 2000, a new thumbnail is generated and
	 * replaces the cache entry.
	 */
	private ImageReference getPreviewImage(IFile file) throws Exception {
		PreviewImageReference preview = previewCache.get(file.getId());
		long modified = file.getLastModifiedDate().getTime();
		if(preview != null && modified <= preview.created) {
			return preview;
		}
		
		ThumbnailGenerator generator = new ThumbnailGenerator();
		// Thumbnails are capped at size 75 and encoded as PNG, matching the content type
		// PreviewImageReference reports.
		generator.setMaxSize(75);
		generator.setOutputType("PNG");
		ByteArrayOutputStream bos = null;
		// Both streams are closed quietly in finally, so a generator failure still releases the
		// content stream while the exception reaches refresh's fallback.
		InputStream is = getStorage().getContents(file);
		try {
			bos = new ByteArrayOutputStream();
			generator.generate(is, bos);
		} finally {
			IOUtils.closeQuietly(is);
			IOUtils.closeQuietly(bos);
		}
		preview = new PreviewImageReference(bos.toByteArray(), modified);
		previewCache.set(file.getId(), preview);
		return preview;
	}
	
	/**
	 * Serves the thumbnail's PNG bytes from memory. Each instance gets its own system-generated
	 * render id, so a regenerated thumbnail is a distinct image resource.
	 */
	private class PreviewImageReference extends StreamImageReference {
		
		private final String id = ApplicationInstance.generateSystemId();
		private final byte[] contents;
		/**
		 * The file's last-modified time when this thumbnail was built, which getPreviewImage
		 * compares against.
		 */
		private final long created;
		
		private PreviewImageReference(byte[] contents, long created) {
			this.contents = contents;
			this.created = created;
		}
		
		@Override
		public String getContentType() {
		    return "image/png";
		}
		
		@Override
		public void render(OutputStream out)
		throws IOException {
		    InputStream fis = new ByteArrayInputStream(contents);
		    try {
		        IOUtils.copy(fis, out);
		    } finally {
		        IOUtils.closeQuietly(fis);
		        IOUtils.closeQuietly(out);
		    }
		}

		@Override
		public String getRenderId() {
		    return id;
		}
	}
	
	/**
	 * Indented block listing lock owners and read-only state. It starts hidden, and updateVisible
	 * shows it only while at least one of its two labels is visible.
	 */
	private static class AttributeInfo extends Column {
		
		private final Label locksLabel;
		private final Label readOnlyLabel;
		private final Column attrColumn;
		
		public AttributeInfo() {
			setVisible(false);
			setInsets(new Insets(0, 16, 0, 0));
			
			add(new Label(KeywordConstants.FILE_ATTRIBUTES.getLocalized() + ":"));
			add(attrColumn = new Column());
			attrColumn.setCellSpacing(new Extent(16));
			
			locksLabel = new Label(RicliImages.ICON_LOCK_SMALL.getImage());
			locksLabel.setVisible(false);
			attrColumn.add(locksLabel);

			readOnlyLabel = new Label(RicliImages.ICON_READONLY_SMALL.getImage());
			readOnlyLabel.setVisible(false);
			attrColumn.add(readOnlyLabel);
		}
		
		public void showReadOnly(boolean readOnly, Date readOnlyDate) {
			readOnlyLabel.setVisible(readOnly);
			if(readOnly) {
				// The date is formatted only in the read-only case.
				readOnlyLabel.setText(KeywordConstants.FILE_READONLY_SINCE.getLocalized(format(readOnlyDate)));
			} //else already hidden
			
			updateVisible();
		}
		
		public void hideReadOnly() {
			readOnlyLabel.setVisible(false);
			updateVisible();
		}
		
		public void showLocks(FileSystemObjectLock<FileSystemObject>[] locks) {
			locksLabel.setVisible(locks.length > 0);
			if(locks.length > 0) {
				StringListBuilder lockOwners = new StringListBuilder();
				// Each lock adds one entry: the owner's display name followed by the localized
				// "locked since" text with its long-style creation date.
				for(FileSystemObjectLock<?> lock: locks) {
					String info = KeywordConstants.LOCKED_SINCE.getLocalized(format(lock.getCreationDate()));
					lockOwners.append(lock.getOwner().getDisplayName() + " " + info);
				}
				locksLabel.setText(KeywordConstants.LOCKEDBY_UCASE + ": " + lockOwners.toString());
			} //else already hidden
			
			updateVisible();
		}
		
		private String format(Date date) {
			return ServiceLocator.getService(DateFormatter.class).formatDateTime(
					date, 
					DateFormatter.Style.LONG);
		}
		
		/**
		 * Example: with no locks and no read-only state, zero labels are visible, so the whole
		 * block hides, heading included.
		 */
		private void updateVisible() {
			setVisible(attrColumn.getVisibleComponentCount() > 0);
		}
	}
}
