/*
 * Lists file reactions in a portlet, one row per FileReactionImpl, with columns taken from the
 * reaction or from the file it belongs to. The constructor sets up the renderer, a context menu
 * (all reactions, separator, open file) with all reactions as the default action, and the portlet
 * styles. Inline details put the reaction's text and creation line first, then the file name and
 * the facts from PortletFileHeaderOverview.addFileDetails, then the file's modification line.
 * doFooter adds a more button under the same rule as the file overview. That button opens a new
 * instance on a fresh LastFileReactionsModel, whose title bar comes from createTitleBar.
 */
package com.norvatro.ricli.program.studio.filemanagement.view;

import com.norvatro.plugins.contentmanagement.objects.files.FilePortletsProperties;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.plugins.filesystem.files.api.FileFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.api.IFileSH;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactory;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionImpl;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.filesystem.FileManagementIcons;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.menu.action.MenuSeparatorAction;
import com.norvatro.ricli.components.overview.PortletDetails;
import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;
import com.norvatro.ricli.components.overview.impl.HeaderOverview;
import com.norvatro.ricli.components.render.list.ListItemPaneRenderer;
import com.norvatro.ricli.components.render.list.cell.AbstractUpdateableListCellItemRenderer;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.ricli.components.window.PortletMoreWindow;
import com.norvatro.ricli.program.studio.filemanagement.FileSystemObjectInfo;
import com.norvatro.ricli.program.studio.filemanagement.FileSystemUtils;
import com.norvatro.ricli.program.studio.filemanagement.actions.FileSystemActionFactory;
import com.norvatro.ricli.program.studio.filemanagement.model.LastFileReactionsModel;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.ricli.wisportlets.PortletTitleBarUtil;
import com.norvatro.ricli.wisportlets.PortletUtil;
import com.norvatro.ricli.wisportlets.filereaction.LastReactionsPortlet;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.math.BitMask;

import java.util.List;

import nextapp.echo.app.Component;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

public class PortletReactionHeaderOverview extends HeaderOverview<LastFileReactionsModel, FileSystemObjectInfo> {
	
	/**
	 * Chooses which bitmask switches inline details on, and with OVERVIEW it also stops the
	 * footer.
	 */
	private ObjectView view;
	private LastReactionsPortlet portlet = null;
	private final RicliImages TITLEBAR_ICON = RicliImages.ICON_REACTIONS_LASTMODIFIED_HEADER;
	/**
	 * Kept so updateTitleBar can build a new title bar for the same model.
	 */
	private LastFileReactionsModel model;
	
	public PortletReactionHeaderOverview(TitleBar titleBar, List<HeaderOverviewColumn<FileSystemObjectInfo>> headerColumns, LastFileReactionsModel model, ObjectView view, LastReactionsPortlet portlet) {
		super(titleBar, headerColumns, model);
		
        this.view = view;
        this.portlet = portlet;
        this.model = model;
		
		setItemPaneRenderer(new ListItemPaneRenderer(this, new PortletReactionHeaderOverviewRenderer()));
		
		// The actions are bound to the selection model so they work on whichever reaction is
		// selected.
		ItemSelectionModel selectionModel = getItemSelectionModel();
		Action allReactionsAction = FileSystemActionFactory.createAllReactionsAction(selectionModel);
		Action separator = MenuSeparatorAction.INSTANCE;
		Action openFileAction = FileSystemActionFactory.createOpenFileFromReactionAction(selectionModel);
		
		setContextMenuActions(new Action[] { allReactionsAction, separator, openFileAction });
		// The all-reactions action is both the first menu entry and the default action.
		setDefaultAction(allReactionsAction);
		
		setStyleName("Overview.Portlet.Main");
		titleBar.setStyleName("Overview.Portlet.TitleBar");
	}
	

	private class PortletReactionHeaderOverviewRenderer extends AbstractUpdateableListCellItemRenderer<FileReactionImpl, FileSystemObjectInfo> {

		private PortletReactionHeaderOverviewRenderer() {
			super(getHeaderFields());
		}

		@Override
		protected Object getData(FileReactionImpl o, FileSystemObjectInfo field) throws Exception {
			// File columns read from the reacted file; the creator, creation date and contents
			// columns read from the reaction itself.
			IFile file = o.getFile();
			switch (field) {
			case NAME:
				return file.getName();
			case FOLDER:
				return file.getParent().getAbsolutePath();
			case SIZE:
				return FileSystemUtils.getSizeForDisplay(file);
			case TYPE_DESCRIPTION:
				return file.getType().getDescription(RequestContext.getLocale());
			case OWNER:
				return file.getOwner().getDisplayName();
			case REACTION_PLACED_BY:
				return o.getCreator().getDisplayName();
			case REACTION_PLACED_ON:
				return PortletUtil.formatOverviewDateTime( o.getCreationDate());
			case IMAGE:
				FileFileSystemLocker fileLocker = ServiceLocator.getService(FileFileSystemLocker.class);
				// The small icon takes the file's current lock state into account.
				return FileManagementIcons.getSmallIcon(file, fileLocker.isLocked(file), true);
			case VERSION:
				IFileFactory fileFactory = ServiceLocator.getService(IFileFactory.class);
				IFileVersionedContentStorage versionedContentStorage = fileFactory.getVersionedContentStorage();
				
				IFileContentVersion checkedInVersion = versionedContentStorage.getCheckedInVersion(file);
				// The initial version falls through to null, giving an empty cell; any later
				// version shows its number.
				if(!checkedInVersion.isInitial()) {
					return checkedInVersion.getVersionNumber().toString();
				}
				break;
			case REACTIONS_COUNT:
				FileReactionFactory fileReactionFactory = ServiceLocator.getService(FileReactionFactory.class);
				
				int reactionsCount = fileReactionFactory.countReactions(file);
				// A count of zero also ends in null, so files without reactions show a blank cell
				// here.
				if (reactionsCount>0) {
					return Integer.toString(reactionsCount);
				}
				break;
			case REACTION_CONTENT:
				return o.getContents();
			}
			
			// Reached by the two break cases and by any field without a case.
			return null;
		}
    	
		// Detail view of a file reaction, shown only when details are enabled for the current view
		public Component createDetailComponent(FileReactionImpl item, int row) {
			IFile file = item.getFile();
			
			try {
				// The bitmask is read inside the try, so an error while loading properties also
				// ends with no detail component rather than a thrown exception.
				BitMask viewProperties = new BitMask(portlet.getProperties().getBitMask(view, "bitmask"));
				if (!viewProperties.get(FilePortletsProperties.SHOW_DETAILS_INLINE)) { // details enabled
					return null;
				}
				
				BitMask detailProperties = new BitMask(portlet.getProperties().getBitMask(ObjectView.DETAIL, "bitmask"));
				
				PortletDetails details = new PortletDetails();
				
				// The reaction text is added as is, with no label in front.
				if (detailProperties.get(FilePortletsProperties.SHOW_REACTION_TEXT)) { // reaction content
					details.addDetail(item.getContents());
				}
				
				if (detailProperties.get(FilePortletsProperties.SHOW_CREATION_DETAILS)) { // reaction placed
					details.addDetail(KeywordConstants.REACTION_PLACED_DETAIL.getLocalized(
							PortletUtil.formatDetailDateTime(item.getCreationDate()),
							item.getCreator().getDisplayName()));
				}
				
				if (detailProperties.get(FilePortletsProperties.SHOW_FILENAME)) { // name
					details.addDetail(KeywordConstants.FILE_NAME_UCASE.getLocalized() + ": " + file.getName());
				}
				
				// File facts sit between the file name and the file's modification line, in the
				// order addFileDetails uses.
				PortletFileHeaderOverview.addFileDetails(file, detailProperties, details);
				
				// The file keyword goes in front so this line reads as the file's modification,
				// not the reaction's.
				if (detailProperties.get(FilePortletsProperties.SHOW_MODIFICATION_DETAILS) && IFileSH.mayGetLastModifier(file) && IFileSH.mayGetLastModifiedDate(file)) { // last modified
					details.addDetail(KeywordConstants.FILE_UCASE.getLocalized() + " "
							+ KeywordConstants.MODIFIED_BY_WITH_DATE.getLocalized(
							file.getLastModifier().getDisplayName(),
							PortletUtil.formatDetailDateTime(file.getLastModifiedDate())));
				}
				
				return details.getComponent();
				
			} catch (Exception e) {
				RicliApp.throwable(e);
				return null;
			}
		}
		
	}
	
	public void doFooter() {
		// Same rule as in the file overview: a footer only with another page, and never in the
		// expanded OVERVIEW instance.
		if ((getModel().hasNextPage() || getModel().hasPrevPage()) && view!=ObjectView.OVERVIEW) {
			setFooter(getMoreButton(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showMoreOverview();
				}
			}));
		}
	}

	private <ItemType> void showMoreOverview(){
		LastFileReactionsModel model = new LastFileReactionsModel();
		// The new title bar is built for OVERVIEW and bound to the new model.
		TitleBar titleBar = createTitleBar(ObjectView.OVERVIEW, model);

		PortletReactionHeaderOverview overview = new PortletReactionHeaderOverview(titleBar, portlet.getColumnsForView(ObjectView.DEFAULT_TWO_COLUMNS), model, ObjectView.OVERVIEW, portlet);
		// Swaps in a title bar rebuilt from the new instance's own view and model.
		overview.updateTitleBar();

		PortletMoreWindow.showMore(portlet, overview);		
	}

	private TitleBar createTitleBar(ObjectView view, LastFileReactionsModel model){
		// Uses the object model's name here, where the file overview uses its display name.
		String title = portlet.getObjectModel().getName();
		ImageReference icon = TITLEBAR_ICON.getImage();

		TitleBar titleBar = PortletTitleBarUtil.createTitleBar(view, title, icon, model);
		titleBar.setStyleName("Overview.Portlet.TitleBar");
		return titleBar;
	}

	public void updateTitleBar(){
		// Builds a new title bar on every call rather than changing the current one.
		setTitleBar(createTitleBar(view, model));
	}

	
}
