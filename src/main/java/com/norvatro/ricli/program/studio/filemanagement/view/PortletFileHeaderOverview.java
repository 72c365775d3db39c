/*
 * Shows a list of files inside a portlet: each row's column values come from a plain
 * FileHeaderOverviewRenderer, and an optional inline detail block is built from the portlet's
 * per-view property bitmasks. createFileDetails builds that block by placing the file name before,
 * and the modification line after, the facts added by the shared static addFileDetails, which the
 * reaction overview calls as well. When the model has more than one page and the view is not
 * OVERVIEW, doFooter adds a more button. That button opens a new instance of this overview, on a
 * fresh LastModifiedFilesModel, in a PortletMoreWindow. The view and portlet fields are read again
 * by the inner renderer each time a detail block is built.
 */
package com.norvatro.ricli.program.studio.filemanagement.view;

import com.norvatro.plugins.contentmanagement.objects.files.FilePortletsProperties;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.directories.api.IDirectorySH;
import com.norvatro.plugins.filesystem.files.api.FileFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.api.IFileSH;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactory;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactorySH;
import com.norvatro.plugins.filesystem.files.storage.api.FileContentStoreException;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorageSH;
import com.norvatro.plugins.filesystem.locking.api.FileSystemObjectLock;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.overview.PortletDetails;
import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;
import com.norvatro.ricli.components.overview2.OverviewTitleBar;
import com.norvatro.ricli.components.render.list.ListItemPaneRenderer;
import com.norvatro.ricli.components.render.list.cell.AbstractUpdateableListCellItemRenderer;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.ricli.components.window.PortletMoreWindow;
import com.norvatro.ricli.program.studio.filemanagement.FileSystemObjectInfo;
import com.norvatro.ricli.program.studio.filemanagement.FileSystemObjectItemModel;
import com.norvatro.ricli.program.studio.filemanagement.FileSystemUtils;
import com.norvatro.ricli.program.studio.filemanagement.model.LastModifiedFilesModel;
import com.norvatro.ricli.wisportlets.PortletUtil;
import com.norvatro.ricli.wisportlets.files.LastModifiedFilesPortlet;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.StringListBuilder;
import com.norvatro.util.math.BitMask;

import java.util.List;

import nextapp.echo.app.Component;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

/**
 * View that allows a user to view files for the associated model in a portlet.
 */
public class PortletFileHeaderOverview extends FileHeaderOverview {
	
	/**
	 * Picks which bitmask switches inline details on for this instance; the value OVERVIEW also
	 * stops doFooter from adding a more button.
	 */
	private ObjectView view;
	/**
	 * Supplies the property bitmasks, the column set and the title data, and is handed on to the
	 * expanded window.
	 */
	private LastModifiedFilesPortlet portlet;
	
	public PortletFileHeaderOverview(TitleBar titleBar, List<HeaderOverviewColumn<FileSystemObjectInfo>> headerColumns, FileSystemObjectItemModel model, ObjectView view, LastModifiedFilesPortlet portlet) {
		super(titleBar, headerColumns, model);
		
		this.view = view;
		this.portlet = portlet;
		
		// Swaps in the inner renderer so rows get the inline detail component on top of the usual
		// cells.
		setItemPaneRenderer(new ListItemPaneRenderer(this, new PortletFileHeaderOverviewRenderer()));
	}
	
	/**
	 * Non-static so it can read the enclosing view, portlet and header fields; cell values are
	 * delegated and only the detail component is built here.
	 */
	private class PortletFileHeaderOverviewRenderer extends AbstractUpdateableListCellItemRenderer<IFile, FileSystemObjectInfo> {
		
		private FileHeaderOverviewRenderer fileRenderer;
		
		private PortletFileHeaderOverviewRenderer() {
			// The header fields of this overview decide which columns the cells are rendered for.
			super(getHeaderFields());
			
			fileRenderer = new FileHeaderOverviewRenderer();
		}

		@Override
		protected Object getData(IFile object, FileSystemObjectInfo field) throws Exception {
			return fileRenderer.getData(object, field);
		}
		
		// Detail view of a file, shown only when details are enabled for the current view
		public Component createDetailComponent(IFile item, int row) {
			// The bitmask stored under "bitmask" for the current view decides whether rows get
			// details; without SHOW_DETAILS_INLINE the method returns null and the row shows no
			// detail block.
			BitMask viewProperties = new BitMask(portlet.getProperties().getBitMask(view, "bitmask"));
			if (!viewProperties.get(FilePortletsProperties.SHOW_DETAILS_INLINE)) { // details enabled
				return null;
			}
			
			// Any error while reading file data is passed to RicliApp.throwable and the row is
			// drawn without details, so one bad file does not break the list.
			try {
				return createFileDetails(item).getComponent();
			} catch (Exception e) {
				RicliApp.throwable(e);
				return null;
			}
		}

		private PortletDetails createFileDetails(IFile item) throws MountException, FileContentStoreException {
			// Which facts appear is set by the DETAIL view's bitmask, kept apart from the per-view
			// bitmask that only turns details on. For example, with only SHOW_FILENAME and
			// SHOW_SIZE set, the block holds two lines: the name, then the size.
			BitMask settings = new BitMask(portlet.getProperties().getBitMask(ObjectView.DETAIL, "bitmask"));
			
			PortletDetails details = new PortletDetails();
			
			if (settings.get(FilePortletsProperties.SHOW_FILENAME)) { // name
				details.addDetail(KeywordConstants.NAME_UCASE.getLocalized() + ": " + item.getName());
			}
			
			// Keeps a fixed order: name first, then the shared facts, then the modification line
			// last.
			addFileDetails(item, settings, details);
			
			// Both may-checks must pass, because the line uses the modifier and the date together.
			if (settings.get(FilePortletsProperties.SHOW_MODIFICATION_DETAILS) && IFileSH.mayGetLastModifier(item) && IFileSH.mayGetLastModifiedDate(item)) { // last modified
				details.addDetail(KeywordConstants.MODIFIED_BY_WITH_DATE.getLocalized(
						item.getLastModifier().getDisplayName(),
						PortletUtil.formatDetailDateTime(item.getLastModifiedDate())));
			}
			
			return details;
		}

		
	}

	/**
	 * Adds the file details selected in the settings bitmask; also used by PortletReactionHeaderOverview.
	 */
	public static void addFileDetails(IFile item, BitMask settings, PortletDetails details) throws MountException, FileContentStoreException {
		// Each fact is added only when its bit is set and, where one is made, the matching
		// may-check passes, so missing rights or data drop that line instead of throwing. Lines
		// always follow the order type, folder, size, version, reactions, owner, locked by.
		if (settings.get(FilePortletsProperties.SHOW_FILETYPE) && IFileSH.mayGetType(item)) { // file type
			details.addDetail(KeywordConstants.FILE_TYPE_UCASE.getLocalized() + ": " + item.getType().name());
		}
		
		if (settings.get(FilePortletsProperties.SHOW_LOCATION) && IFileSH.mayGetParent(item)) { // folder
			// The parent's path needs its own check, since reading the parent may be allowed when
			// reading its path is not.
			IDirectory parent = item.getParent();
			
			if (IDirectorySH.mayGetAbsolutePath(parent)) {
				details.addDetail(KeywordConstants.FOLDERS_UCASE.getLocalized() + ": " + parent.getAbsolutePath());
			}
		}
		
		if (settings.get(FilePortletsProperties.SHOW_SIZE) && FileSystemUtils.mayGetSizeForDisplay(item)) { // file size
			details.addDetail(KeywordConstants.SIZE_UCASE.getLocalized() + ": " + FileSystemUtils.getSizeForDisplay(item));
		}
		
		if (settings.get(FilePortletsProperties.SHOW_VERSION)) { // version
			IFileFactory fileFactory = ServiceLocator.getService(IFileFactory.class);
			// The checked-in version comes from the versioned content storage held by the file
			// factory service.
			IFileVersionedContentStorage versionedContentStorage = fileFactory.getVersionedContentStorage();
			
			if (IFileVersionedContentStorageSH.mayGetCheckedInVersion(versionedContentStorage, item)) {
				IFileContentVersion checkedInVersion = versionedContentStorage.getCheckedInVersion(item);
				
				details.addDetail(KeywordConstants.VERSION_UCASE.getLocalized() + ": " + checkedInVersion.getVersionNumber().toString());
			}
		}
		
		if (settings.get(FilePortletsProperties.SHOW_REACTIONCOUNT)) { // reactions count
			FileReactionFactory fileReactionFactory = ServiceLocator.getService(FileReactionFactory.class);
			
			if (FileReactionFactorySH.mayCountReactions(fileReactionFactory, item)) {
				// Unlike the reaction list's column, this line is added even when the count is
				// zero.
				int reactionsCount = fileReactionFactory.countReactions(item);

				details.addDetail(KeywordConstants.REACTIONS_UCASE.getLocalized() + ": " + Integer.toString(reactionsCount));
			}
		}
		
		if (settings.get(FilePortletsProperties.SHOW_OWNER) && IFileSH.mayGetOwner(item)) { // owner
			details.addDetail(KeywordConstants.OWNER_UCASE.getLocalized() + ": " + item.getOwner().getDisplayName());
		}
		
		if (settings.get(FilePortletsProperties.SHOW_INUSE)) { // locked by
			FileFileSystemLocker fileLocker = ServiceLocator.getService(FileFileSystemLocker.class);
			
			FileSystemObjectLock[] lockedBy = fileLocker.getLocks(item, true);
			// No line is added when there are no locks; otherwise every lock owner's display name
			// is joined into one list.
			if (lockedBy.length>0) {
				StringListBuilder list = new StringListBuilder();
				for (int i=0; i< lockedBy.length;i++) {
					list.append(lockedBy[i].getOwner().getDisplayName());
				}
				details.addDetail( KeywordConstants.LOCKEDBY_UCASE + ": "+ list.toString());
			}
		}
	}
	
	public void doFooter() {
		// A footer appears only when there is a page before or after this one, and never in the
		// expanded OVERVIEW instance, so the more window gets no more button of its own.
		if ((getModel().hasNextPage() || getModel().hasPrevPage()) && view!=ObjectView.OVERVIEW) {
			setFooter(getMoreButton(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showMoreOverview();
				}
			}));
		}
	}

	private void showMoreOverview(){
		// A new model gives the expanded window paging that is separate from the portlet's own
		// list.
		LastModifiedFilesModel model = new LastModifiedFilesModel();
		TitleBar titleBar = new OverviewTitleBar<IFile>(portlet.getObjectModel().getDisplayName(), portlet.TITLEBAR_ICON.getImage(), model);
		// Uses the two-column set and passes OVERVIEW, which keeps doFooter from adding a footer
		// in the new instance.
		PortletFileHeaderOverview overview = new PortletFileHeaderOverview(titleBar, portlet.getColumnsForView(ObjectView.DEFAULT_TWO_COLUMNS), model, ObjectView.OVERVIEW, portlet);
		titleBar.setStyleName("Overview.Portlet.TitleBar");
		overview.setStyleName("Overview.Portlet.Main");

		PortletMoreWindow.showMore(portlet, overview);		
	}

}
