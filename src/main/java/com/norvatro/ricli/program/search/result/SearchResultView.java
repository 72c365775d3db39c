/*
 * Renders search hits as a six-column list with a detail pane per row. Each hit is a search-engine
 * document whose "document_type" field decides how its other fields are read: files and
 * directories are looked up by "wfs_id", pages by "sp_id", objects by "object_id" and forum topics
 * through "forum_id". The inner pane renderer supplies the empty-result message, built from the
 * model's query. The inner cell renderer maps each SearchResultObjectInfo column to a value for
 * one document, doing its lookups anew on every call and logging missing files, directories and
 * forums.
 */
package com.norvatro.ricli.program.search.result;

import com.norvatro.plugins.contentmanagement.objects.AbstractWisObjectFactory;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.IWisObjectSH;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.plugins.contentmanagement.objects.types.WisObjectTypeRegistration;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.page.IPageSH;
import com.norvatro.plugins.contentmanagement.page.PageFactory;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.forummounts.SiteWorkspaceForumMount;
import com.norvatro.plugins.discussions.forum.Forum;
import com.norvatro.plugins.discussions.forum.ForumFactory;
import com.norvatro.plugins.discussions.forum.NoSuchForumException;
import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFactory;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.directories.api.IDirectorySH;
import com.norvatro.plugins.filesystem.directories.api.NoSuchDirectoryException;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.api.IFileSH;
import com.norvatro.plugins.filesystem.files.api.NoSuchFileException;
import com.norvatro.plugins.filesystem.filetypes.FileType;
import com.norvatro.plugins.searchengine.IDocument;
import com.norvatro.ricli.components.filesystem.FileManagementIcons;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;
import com.norvatro.ricli.components.overview.columns.KeywordHeaderOverviewColumn;
import com.norvatro.ricli.components.overview.impl.HeaderOverview;
import com.norvatro.ricli.components.render.list.ListItemPaneRenderer;
import com.norvatro.ricli.components.render.list.cell.AbstractUpdateableListCellItemRenderer;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.wisportlets.PortletUtil;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.language.KeywordConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class SearchResultView extends HeaderOverview<SearchResultModel, SearchResultObjectInfo>
{

    private static final Logger logger = Logger.getLogger(SearchResultView.class);

    /**
     * Built once in the static block and shared by every SearchResultView, with one entry per
     * SearchResultObjectInfo constant in enum order.
     */
    private static final List<HeaderOverviewColumn<SearchResultObjectInfo>> COLUMNS = new ArrayList<HeaderOverviewColumn<SearchResultObjectInfo>>();
    static
    {
        COLUMNS.add(new KeywordHeaderOverviewColumn<SearchResultObjectInfo>(SearchResultObjectInfo.NAME, KeywordConstants.NAME_UCASE, 140));
        COLUMNS.add(new KeywordHeaderOverviewColumn<SearchResultObjectInfo>(SearchResultObjectInfo.TYPE, KeywordConstants.TYPE_UCASE, 100));
        COLUMNS.add(new KeywordHeaderOverviewColumn<SearchResultObjectInfo>(SearchResultObjectInfo.WORKSPACE, KeywordConstants.WORKSPACE_UCASE, 100));
        COLUMNS.add(new KeywordHeaderOverviewColumn<SearchResultObjectInfo>(SearchResultObjectInfo.SIZE, KeywordConstants.SIZE_UCASE, 75, 75));
        COLUMNS.add(new KeywordHeaderOverviewColumn<SearchResultObjectInfo>(SearchResultObjectInfo.VERSION, KeywordConstants.VERSION_UCASE, 70, 70));
        COLUMNS.add(new KeywordHeaderOverviewColumn<SearchResultObjectInfo>(SearchResultObjectInfo.MODIFIED, KeywordConstants.MODIFICATION_DATE, 135, 135));
    }

    public SearchResultView(TitleBar titleBar, final SearchResultModel model)
    {
        super(titleBar, COLUMNS, model);
        // Replaces the default pane renderer so that empty results show a query-specific message
        // and rows use the cell renderer defined below.
        setItemPaneRenderer(new SearchItemPaneRenderer());
    }

    private class SearchItemPaneRenderer extends ListItemPaneRenderer
    {
        /**
         * A single label reused for every empty display; its text is rewritten on each call.
         */
        private Label noItemsLabel = new Label();

        SearchItemPaneRenderer()
        {
            super(SearchResultView.this, new SearchResultOverviewRenderer());
            noItemsLabel.setFont(FontHelper.DEFAULT_FONT);
        }

        @Override
        protected Component getNoItemsComponent()
        {
            final SearchResultModel model = SearchResultView.this.getModel();
            // Reads the query at call time, so a query set on the model after construction still
            // appears in the message.
            noItemsLabel.setText(KeywordConstants.SEARCH_NO_RESULTS.getLocalized(model.getQuery()));
            return noItemsLabel;
        }
    }

    private class SearchResultOverviewRenderer extends AbstractUpdateableListCellItemRenderer<IDocument, SearchResultObjectInfo>
    {
        private SearchResultOverviewRenderer()
        {
            // Takes the enclosing view's header fields as the fields this renderer fills.
            super(SearchResultView.this.getHeaderFields());
        }

        @Override
        protected Object getData(IDocument document, SearchResultObjectInfo field) throws Exception
        {
            // Each helper returns a String, or a Label with an icon for TYPE, and returns null
            // where the document has no value. Exceptions such as a NumberFormatException on a
            // missing id field pass out through the throws clause.
            switch (field)
            {
                case NAME: return getNameData(document);
                case TYPE: return getTypeData(document);
                case WORKSPACE: return getWorkspaceData(document);
                case SIZE: return getSizeData(document);
                case VERSION: return getVersionData(document);
                case MODIFIED: return getModifiedData(document);
                default: return null;
            }
        }

        // 0 = file content, 1 = directory, 2 = web page, 3/4 = wis object, 5 = forum topic
        private int getDocumentType(IDocument document)
        {
            // Integer.parseInt throws NumberFormatException when the field is absent or not
            // numeric, so every helper that switches on the type relies on the index storing this
            // field.
            return Integer.parseInt(document.get("document_type"));
        }
        
        @Override
        public Component createDetailComponent(final IDocument document, final int row)
        {        
            // Builds a row's expanded detail: a column set off by a 50-pixel inset that holds the
            // file or directory description, when one is allowed and present, followed by the
            // summary.
            final Column column = new Column();
            column.setInsets(new Insets(50, 0, 0, 0));
            
            try
            {
                // Only types 0 and 1 contribute a description; all other types go straight to the
                // summary.
                if (getDocumentType(document) == 0)
                {                
                    int wfsId = Integer.parseInt(document.get("wfs_id"));
                    IFile file = ServiceLocator.getService(IFileFactory.class).getFile(wfsId);
                    // Checks mayGetDescription first and skips null descriptions, so no label
                    // ending in "null" is added.
                    if (IFileSH.mayGetDescription(file) && file.getDescription() != null)
                    {
                        column.add(new Label(KeywordConstants.DESCRIPTION_UCASE.getLocalized() + ": " + file.getDescription()));
                    }
                }
                else if (getDocumentType(document) == 1)
                {
                    int wfsId = Integer.parseInt(document.get("wfs_id"));
                    IDirectory dir = ServiceLocator.getService(DirectoryFactory.class).getDirectory(wfsId);
                    if (IDirectorySH.mayGetDescription(dir) && dir.getDescription() != null)
                    {
                        column.add(new Label(KeywordConstants.DESCRIPTION_UCASE.getLocalized() + ": " + dir.getDescription()));
                    }
                }
            } 
            catch (NoSuchFileException nsfe)
            {
                logger.warn("The file with id: " + document.get("wfs_id")+" was returned "
                        + "by the searchengine, but not found in the filesystem. It might be necessary to rebuild the document-index.", nsfe);
            }
            catch (NoSuchDirectoryException nsfe)
            {
                logger.warn("The directory with id: " + document.get("wfs_id")+" was returned "
                        + "by the searchengine, but not found in the filesystem. It might be necessary to rebuild the document-index.", nsfe);
            }
                
            final String summary = document.get("summary");
            if (summary != null)
            {
                // strip NUL characters before rendering the summary
                column.add(new Label(summary.replaceAll("\\00", "")));
            }
            
            return column;
        }

        private String getNameData(IDocument document)
        {
            // Falls back to the "title" field when there is no "name"; the result is null if both
            // are missing.
            String name = document.get("name");
            if (name == null)
            {
                name = document.get("title");
            }
            
            return name;
        }
        
        private String getWorkspaceData(IDocument document)
        {
            // Works out the text for the workspace column. Each case either returns a display
            // string or breaks out to the shared null at the end, and unknown type codes also end
            // there.
            switch (getDocumentType(document))
            {
                case 0:
                {
                    final IFile file;
                    try {
                    	// File hits show the absolute path of the parent folder; a
                    	// FileSystemException is logged and gives null.
                    	file = ServiceLocator.getService(IFileFactory.class).getFile(Integer.parseInt(document.get("wfs_id")));
                    	if (IFileSH.mayGetParent(file)) {
                    		return file.getParent().getAbsolutePath();
                    	}
                    } catch (FileSystemException fse) {
                    	logger.error(fse, fse);
                    }
                    
                    break;
                }
                case 1:
                {
                	try {
                		// Directory hits show their parent's path the same way, but any exception,
                		// parse errors included, is logged and gives null.
                		final IDirectory dir = ServiceLocator.getService(DirectoryFactory.class).getDirectory(Integer.parseInt(document.get("wfs_id")));
                		if (IDirectorySH.mayGetParent(dir)) {
                			return dir.getParent().getAbsolutePath();
                		}
                	} catch (Exception e) {
                    	logger.error(e, e);
                	}
                	
                	break;
                }
                case 2:
                {
                    // Page hits show the name of their space; a null page or a failed mayGetSpace
                    // check gives null.
                    final IPage page = PageFactory.getInstance().getPage(Integer.parseInt(document.get("sp_id")));
                    if (page != null && IPageSH.mayGetSpace(page))
                    {
                        return page.getSpace().getDisplayName();
                    }
                    break;
                }
                case 3:
                case 4:
                {
                    // Both object codes show the name of the owning site, under the same null and
                    // mayGetSite checks.
                    final IWisObject object = AbstractWisObjectFactory.getInstance().getObject(Integer.parseInt(document.get("object_id")));
                    if (object != null && IWisObjectSH.mayGetSite(object))
                    {
                        return object.getSite().getDisplayName();
                    }
                    break;
                }
                case 5:
                {
                    final int forumId = Integer.parseInt(document.get("forum_id"));
                    try
                    {
                        final Forum forum = ForumFactory.getInstance().getForum(forumId);
                        // The forum's mount is fetched with the flag true, and its workspace name
                        // is shown. A missing forum is logged, and the last case then leaves the
                        // switch to return null.
                        final SiteWorkspaceForumMount mount = WorkspaceFactoryImpl.getForumMountProvider().getForumMount(forum, true);
                        return mount.getWorkspace().getDisplayName();
                    }
                    catch (NoSuchForumException nsfe)
                    {
                        logger.warn("The forum with id: " + forumId + " was returned " + "by the searchengine, but not found in " + "the database. It might be necessary to rebuild the discussions-index.", nsfe);
                    }
                }
            }
            
            return null;
        }
        
        private Label getTypeData(final IDocument document)
        {
            // Both stay null for an unknown type code, which yields a Label with neither text nor
            // icon.
            ImageReference icon = null;
            String text = null;
            
            switch (getDocumentType(document))
            {
                case 0:
                {
                    // File hits are typed by their "mft_id" file type, which supplies the icon and
                    // a description in the request's locale.
                    int fileTypeId = Integer.parseInt(document.get("mft_id"));
                    final FileType fileType = FileType.getType(fileTypeId);
                    icon = FileManagementIcons.getSmallIcon(fileType, false, false);
                    text = fileType.getDescription(RequestContext.getLocale());
                    break;
                }
                case 1:
                {
                    icon = RicliImages.FOLDER_CLOSED.getImage();
                    text = KeywordConstants.DIRECTORY_UCASE.getLocalized();
                    break;
                }
                case 2:
                {
                    icon = RicliImages.DOCUMENT.getImage();
                    text = KeywordConstants.PAGE_UCASE.getLocalized();
                    break;
                }
                case 3:
                case 4:
                {
                    final String objectTypeCode = document.get("object_type");
                    // Object hits look up their registered type by its "object_type" code, and
                    // SearchResultIcons maps it to an icon, so only content objects get a specific
                    // one.
                    final IWisObjectType objectType = WisObjectTypeRegistration.getInstance().get(objectTypeCode);
                    final String typeName = objectType.getName(RequestContext.getLocale());
                    icon = SearchResultIcons.getIcon(objectType);
                    text = typeName;
                    break;
                }
                case 5:
                {
                    icon = RicliImages.ICON_DISCUSSIONS_SMALL.getImage();
                    text = KeywordConstants.DISCUSSIONS_UCASE.getLocalized();
                    break;
                }
            }

            return new Label(text, icon);
        }
        
        private String getSizeData(final IDocument document)
        {
            final int type = getDocumentType(document);
            final String size = document.get("size");
            // Only file hits with a stored size get a value. FileUtils formats it rounding down to
            // whole units, so "2048" becomes "2 KB" and "1500" becomes "1 KB".
            if (type == 0 && size != null)
            {
                return FileUtils.byteCountToDisplaySize(Long.parseLong(size));
            }
            
            return null;
        }
        
        private String getVersionData(final IDocument document)
        {
            final int type = getDocumentType(document);
            if (type == 0)
            {
                // The version is shown exactly as stored, and only for file hits.
                return document.get("version");
            }
            
            return null;
        }

        private String getModifiedData(IDocument document)
        {
            // Every document type reads the same "date_modified" field and formats it with the
            // overview's date-time style.
            Date modifiedDate = document.getDate("date_modified"); 
            return PortletUtil.formatOverviewDateTime(modifiedDate);
        }
    }
}
