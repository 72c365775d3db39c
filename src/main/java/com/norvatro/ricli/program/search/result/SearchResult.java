/*
 * Builds and owns the search-results overview: a static factory wires a SearchResultModel around a
 * result set and a SearchResultView that shows it. It also builds a context menu whose actions all
 * read the view's selection through one SearchResultSelectionModel wrapper. The base controller
 * ties model and view together. This class only adds the menu merge helper, which it keeps so
 * dispose can release it. The public constructor sets up none of the menu, the page size or init,
 * so createSearchResult is the path that does all of them.
 */
package com.norvatro.ricli.program.search.result;

import com.norvatro.plugins.searchengine.IDocument;
import com.norvatro.plugins.searchengine.ISearchResultSet;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.menu.action.ActionMenuModel;
import com.norvatro.ricli.components.menu.action.ActionMenuModelMergeHelper;
import com.norvatro.ricli.components.overview.AbstractOverviewController;
import com.norvatro.ricli.components.overview2.OverviewTitleBar;
import com.norvatro.ricli.program.search.result.action.SearchResultActionFactory;
import com.norvatro.ricli.program.search.result.action.SearchResultSelectionModel;
import com.norvatro.ricli.program.studio.filemanagement.actions.FileSystemActionFactory;
import com.norvatro.ricli.program.workspace.modules.discussions.action.ForumSystemActionFactory;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.services.language.KeywordConstants;

import java.util.ArrayList;
import java.util.List;

public class SearchResult
    extends AbstractOverviewController<SearchResultModel, IDocument, SearchResultView>
{
    /**
     * Identifier handed to the merge helper together with the menu and the wrapped selection;
     * every overview built by the factory passes the same value.
     */
    private static final String OVERVIEW_ID = "com.norvatro.ricli.program.search.result.SearchResultOverview";
    /**
     * Set only by createSearchResult, so it stays null for instances made directly through the
     * constructor, which is why dispose checks it.
     */
    private ActionMenuModelMergeHelper mergeHelper;
    
	public static SearchResult createSearchResult(final ISearchResultSet searchResultSet) {
		final SearchResultModel model = new SearchResultModel(searchResultSet);
		final SearchResultView view = new SearchResultView(new OverviewTitleBar<IDocument>(model), model);
		view.setName(KeywordConstants.SEARCH_RESULTS_UCASE.getLocalized());
		view.setIcon(RicliImages.ICON_BINOCULARS_HEADER_MEDIUM.getImage());

        final ItemSelectionModel itemSelectionModel = view.getItemSelectionModel();
        // The menu actions and the merge helper share this single wrapper around the view's item
        // selection.
        SearchResultSelectionModel wrappedSelectionModel = new SearchResultSelectionModel(itemSelectionModel);
        
        ActionMenuModel menuModel = new ActionMenuModel();
        menuModel.addActions(constructContextMenuActions(wrappedSelectionModel));
        final ActionMenuModelMergeHelper mergeHelper = new ActionMenuModelMergeHelper(menuModel, OVERVIEW_ID, wrappedSelectionModel);
        
        view.setContextMenuModel(menuModel);
        
		final SearchResult searchResult = new SearchResult(model, view);
		// The helper is assigned and the page size set before init(), so both are already in place
		// when init runs; the constructor has no parameter for the helper.
		searchResult.mergeHelper = mergeHelper;
		searchResult.setMaxItemsPerPage(20);
		searchResult.init();
		return searchResult;
	}
  
	public SearchResult(final SearchResultModel searchResultModel, final SearchResultView overview) {
		super(searchResultModel, overview);
	}
	
    @Override
    public void dispose() {
        if (mergeHelper != null) {
            mergeHelper.dispose();
        }
        super.dispose();
    }
 
    /**
     * Creates five actions in a fixed order, each bound to the same wrapped selection, and returns
     * them as an array for ActionMenuModel.addActions.
     */
    private static Action[] constructContextMenuActions(final SearchResultSelectionModel wrappedSelectionModel) {
        List<Action> actions = new ArrayList<Action>();
       
        actions.add(FileSystemActionFactory.createOpenFileContentVersionAutoReadOnlyAction(wrappedSelectionModel));
        actions.add(FileSystemActionFactory.createOpenFolderFromFileVersionAction(wrappedSelectionModel));
        actions.add(FileSystemActionFactory.createOpenFolderAction(wrappedSelectionModel));
        actions.add(ForumSystemActionFactory.createOpenTopicAction(wrappedSelectionModel));
        actions.add(SearchResultActionFactory.createOpenWisObjectInWorkspaceAction(wrappedSelectionModel));
        
        return actions.toArray(new Action[actions.size()]);
    }

}
