/*
 * Provides the search main item around one shared SearchQuery and one result model, loading
 * results page by page on background workers. SearchAction checks the typed terms and hands the
 * query to SearcherImpl, which clears the model, resets all loaders and requests the first page.
 * Each page runs in a SearchWorker on a copy of the query; its done step stores the page count,
 * adds results to the model and clears the loading flag through a WorkerCallback. Rows inserted
 * into the model make ModelChangeHandler start a separate reaction search for the new files, which
 * keeps fetching pages until reset.
 */
package com.norvatro.assistant.search.ui;

import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.filesystem.afs.api.FileVersionNumber;
import com.norvatro.assistant.search.core.FSSearchResultItem;
import com.norvatro.assistant.search.core.IllegalSearchQueryException;
import com.norvatro.assistant.search.core.SearchQuery;
import com.norvatro.assistant.search.core.SearchResult;
import com.norvatro.assistant.search.core.SearchResultItem;
import com.norvatro.assistant.search.core.SearchService;
import com.norvatro.assistant.search.ui.util.ImageHelper;
import com.norvatro.assistant.ui.api.DefaultItemDescriptor;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelperFactory;
import com.norvatro.assistant.ui.main.api.AbstractMainItemUserObject;
import com.norvatro.assistant.ui.util.modal.api.ModalPanelExecutor;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.services.Logger;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.util.KeyValuePair;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import net.java.dev.properties.container.BeanContainer;

import org.jdesktop.swingworker.SwingWorker;

public class SearchItemDescriptor extends DefaultItemDescriptor {

	private static final Logger logger = Logger.getLogger(SearchItemDescriptor.class);

	private IMessages messages;
	private LocalizedDialogHelper localizedDialogHelper;
	private ItemLoaderImpl itemLoader;
	private SearchAction searchAction;
	private SearchQuery searchQuery;
	private Searcher searcher;
	private SearchService searchService;
	private SearchActionView searchActionView;
	private SearchContentView contentView;
	private ReactionLoaderImpl reactionLoader;
	private SearchResultListModel model;

	public SearchItemDescriptor() {
		super("com.norvatro.assistant.main.items.files.search","mainitem.title",
				OsgiServiceLocator.getService(IMessagesProvider.class, "local"), new ImageIcon(ImageHelper.getImage("IconSmall_search_title.png"))
				);
		
		setUserObject( new UserObject());
		
		searchService = new SearchService();
		searchQuery = createQuery();
		itemLoader = new ItemLoaderImpl(searchQuery);
		reactionLoader = new ReactionLoaderImpl();
		searcher = new SearcherImpl();
		
		contentView = new SearchContentView( searcher, searchQuery);
		
		searchAction = new SearchAction();
		contentView.getSearchBarView().setSearchAction( searchAction);
		contentView.getSearchResultView().setSearchAction(searchAction);
		contentView.getSearchResultView().setItemLoader( itemLoader);
		
		searchActionView = new SearchActionView();
		searchActionView.setSearchResultView(contentView.getSearchResultView());
		
		model = new SearchResultListModel();
		contentView.setModel(model);
		model.addTableModelListener(new ModelChangeHandler());
		
		// Runs once every field exists, so the null check in localeChanged passes and the action
		// caption and dialog helper are set.
		localeChanged();
	}

	/**
	 * Default query: partial words, matching file names and contents only, with archive, comments,
	 * descriptions and folders left out.
	 */
	private SearchQuery createQuery() {
		SearchQuery searchQuery = new SearchQuery();
		searchQuery.setCompleteWords( false);
		searchQuery.setIncludeArchive( false);
		searchQuery.setIncludeComments( false);
		searchQuery.setIncludeContents( true);
		searchQuery.setIncludeDescription( false);
		searchQuery.setIncludeFolders( false);
		searchQuery.setIncludeName( true);
		return searchQuery;
	}
	
	@Override
	protected void localeChanged() {
		super.localeChanged();

		// searchAction is null until the constructor creates it, so a call before that only runs
		// the base class update.
		if ( searchAction == null) return;
		messages = messagesProvider.getMessages();
		searchAction.updateMessages();
		localizedDialogHelper = OsgiServiceLocator.getService(LocalizedDialogHelperFactory.class).create(messages);

		searchActionView.localeChanged();
	}
	
	public class UserObject extends AbstractMainItemUserObject {

		public UserObject() {
			super(SearchItemDescriptor.this);
		}

		/**
		 * Hands the same executor to the content view and the action view as well.
		 */
		@Override
		public void setModalPanelExecutor(ModalPanelExecutor modalPanelExecutor) {
			super.setModalPanelExecutor(modalPanelExecutor);
			contentView.setModalPanelExecutor(modalPanelExecutor);
			searchActionView.setModalPanelExecutor(modalPanelExecutor);
		}
		
		/**
		 * Clears the no-results warning before the base close handling.
		 */
		@Override
		public void onClose() {
			contentView.getSearchBarView().hideNoResultsWarning();
			super.onClose();
		}
		
		public JPanel getContentPanel() {
			return contentView.getPanel();
		}
		
		public JPanel getActionPanel() {
			return searchActionView.getPanel();
		}
		
	}
	
	/**
	 * Lets a SearchWorker report to the loader that started it: the page count first, then
	 * completion with a cancel flag or the failure cause.
	 */
	private interface WorkerCallback {
		void done( boolean cancelled, Throwable throwable);

		void setPageCount( int pageCount);
	}
	
	private class WorkerCallbackImpl implements WorkerCallback {
		
		protected final ItemLoaderImpl loader;
		/**
		 * True only for the main search; reaction loaders pass false, so their page counts never
		 * show or hide the no-results warning.
		 */
		private final boolean showNoResultsWarning;

		public WorkerCallbackImpl( ItemLoaderImpl loader, boolean showNoResultsWarning) {
			this.loader = loader;
			this.showNoResultsWarning = showNoResultsWarning;
		}
		
		public void done(boolean cancelled, Throwable t) {
			// Successful and cancelled runs show nothing; any other failure sets gotError, which
			// stops further pages for this loader until reset, and shows an illegal-terms message
			// or a remote error carrying the exception text.
			if ( !cancelled && t != null) {
				loader.gotError.set( true);
				if ( t instanceof IllegalSearchQueryException) {
					localizedDialogHelper.showMessage("error.emptyTerms.title", "error.illegalTerms.message",
						DialogHelper.MessageType.ERROR);
				} else {
					localizedDialogHelper.showError("error.remote.title", "error.remote.message", t,
						new Object[]{t.getMessage()});
				}
			}

			// Cleared in every case so the next loadMoreItems call is not refused as still
			// loading.
			loader.loading.set( false);
			contentView.getSearchResultView().loadingDone();
		}
		
		public void setPageCount( int pageCount) {
			loader.pageCount = pageCount;
			if ( showNoResultsWarning) {
				// Zero total results give a page count of 0, which shows the warning and also
				// makes hasMoreItems false.
				if( pageCount == 0) {
					contentView.getSearchBarView().showNoResultsWarning();
				} else {
					contentView.getSearchBarView().hideNoResultsWarning();
				}
			}
		}
	}

	private class ItemLoaderImpl implements ItemLoader {

		private SearchQuery query;
		private SwingWorker<SearchResult, Void> worker;
		/**
		 * pageCount is -1 until the first response, meaning unknown; page counts the pages already
		 * requested, starting from 0.
		 */
		private int pageCount = -1;
		private int page = 0;
		private AtomicBoolean loading = new AtomicBoolean( false);
		private AtomicBoolean gotError = new AtomicBoolean( false);

		public ItemLoaderImpl(SearchQuery query) {
			this.query = query;
		}
		
		public boolean hasMoreItems() {
			
			if ( query.getSearchTerms() == null || query.getSearchTerms().trim().length() == 0) {
				logger.debug( "empty search terms");
				return false;
			}
			
			// Once the count is known, paging stops when the requested pages reach it.
			if ( pageCount != -1) {
				if ( page >= pageCount)	{
					logger.debug( "last page");
					return false;
				}
			}
			return true;
		}

		public void loadMoreItems() {
			loadMoreItems( new WorkerCallbackImpl( this, true));
		}
		
		public void loadMoreItems(WorkerCallback callback) {
			logger.debug( "load more items");
			// Guards run in this order: a past error, no terms or no pages left, then a worker
			// already running; each loader has at most one page request in flight.
			if ( gotError.get()) {
				logger.debug( "we got an error while loading one of the pages, return");
				return;
			}
			else if ( !hasMoreItems()) {
				return;
			}
			else if ( loading.get()) {
				logger.debug( "still loading");
				return;
			}
			loading.set( true);
			contentView.getSearchResultView().loadingStarted();
			// Pages are numbered from 1: the pre-increment turns page 0 into request 1.
			query.setStartPage(++page);
			// The worker copies the query, so later changes to the shared query do not affect this
			// request.
			worker = new SearchWorker(query, model, callback);
			worker.execute();
		}
		
		public void cancel() {
			// cancel(true) interrupts a running search; the worker's done step then reports a
			// cancellation, which shows no dialog.
			if ( worker != null && !worker.isDone()) {
				worker.cancel( true);
			}
		}
		
		public void reset() {
			// Clears paging and error state for a new search; the loading flag is left to the
			// cancelled worker's callback.
			pageCount = -1;
			page = 0;
			cancel();
			gotError.set( false);
		}
	}
	
	private class ReactionLoaderImpl implements ReactionLoader {
		
		private List<ItemLoaderImpl> loaders;
		private boolean load;

		public ReactionLoaderImpl() {
			loaders = new ArrayList<ItemLoaderImpl>();
			load = true;
		}

		public synchronized void loadReactions(Collection<KeyValuePair<Integer, FileVersionNumber>> files) {
			// Turns chaining back on after an earlier reset switched it off.
			load = true;
			// get general settings
			SearchQuery query = BeanContainer.get().clone( searchQuery);
			// set properties for find reactions
			query.includeFolders.set( false);
			// The copy keeps the user's terms and options, so hasMoreItems still sees non-empty
			// terms; the file filters limit it to reactions for the given files.
			query.includeFiles.set( false);
			query.findReactions.set( true);
			for ( KeyValuePair<Integer, FileVersionNumber> file : files) {
				query.filterFiles.add( file);
			}
			
			ItemLoaderImpl loader = new ItemLoaderImpl( query);
			loaders.add( loader);
			// Chains pages: after each finished page, if no reset has happened and pages remain,
			// it requests the next with itself as callback. A failed page sets gotError, so the
			// next request returns at once and the chain ends.
			loader.loadMoreItems( new WorkerCallbackImpl( loader, false) {
				@Override
				public void done(boolean cancelled, Throwable throwable) {
					super.done( cancelled,throwable);
					if ( load && loader.hasMoreItems()) {
						loader.loadMoreItems( this);
					}
				}
			});
			
		}

		public synchronized void reset() {
			load = false;
			// Cancels every reaction loader started since the last reset and drops them; load set
			// to false keeps later callbacks from starting more pages.
			for ( ItemLoaderImpl loader : loaders) {
				loader.reset();
			}
			loaders.clear();
		}
	}
	
	private class SearchWorker extends SwingWorker<SearchResult, Void> {

		private final SearchResultListModel model;
		private final SearchQuery query;
		private final WorkerCallback callback;

		public SearchWorker(SearchQuery query, SearchResultListModel model, WorkerCallback callback) {
			this.callback = callback;
			// Copied on the calling thread, so the background search works on a fixed snapshot.
			this.query = BeanContainer.get().clone( query);
			this.model = model;
		}
		
		protected SearchResult doInBackground() throws Exception {
			// Runs off the event thread; any exception reaches done wrapped in an
			// ExecutionException.
			return searchService.search( query);
		}
		
		protected void done() {
			try {
				SearchResult result = get();
				// Rounds up: 45 results at 20 per page give ceil(2.25), so 3 pages; after the
				// third request page is 3 and hasMoreItems turns false.
				int pageCount = (int) Math.ceil( (double)result.getTotalResults() / (double) result.getItemsPerPage());
				// The count is stored before done clears the loading flag, so a chained
				// loadMoreItems already checks the new count.
				callback.setPageCount( pageCount);
				model.add( result);
				callback.done( false, null);
			} catch (CancellationException e) {
				callback.done( true, null);
			} catch (InterruptedException e){
				callback.done( true, null);
			} catch ( ExecutionException e) {
				// Passes the real cause so an IllegalSearchQueryException can be told apart from
				// other failures.
				callback.done(false, e.getCause() );
			}
			
		}
	}
	
	private class SearchAction extends AbstractAction {

		public SearchAction() {
		}

		public void updateMessages() {
			putValue( NAME, messages.getString( "searchbar.search.caption"));
		}
		
		public void actionPerformed(ActionEvent e) {
			// first reset and cancel all running actions
			itemLoader.reset();
			
			// get the fresh query
			searchQuery.setSearchTerms( contentView.getSearchBarView().getSearchTerms());
			String trimmedTerms = contentView.getSearchBarView().getSearchTerms().trim();
			// Empty terms and a lone "*" are rejected with a dialog; by then the terms are already
			// in the shared query and the running search is already reset.
			if ( "".equals( trimmedTerms) || "*".equals(trimmedTerms)) {
				localizedDialogHelper.showMessage("error.emptyTerms.title", "error.emptyTerms.message", DialogHelper.MessageType.ERROR);
			} else {
				searcher.search( searchQuery);
			}
		}
	}


	private class SearcherImpl implements Searcher {

		public void search(SearchQuery query) {
			// Clears results and stops the paging loader and every reaction chain before asking
			// for page 1 with the no-results warning on.
			model.clear();
			itemLoader.reset();
			reactionLoader.reset();
			itemLoader.loadMoreItems();
		}
		
	}
	
	private class ModelChangeHandler implements TableModelListener {
		
		public void tableChanged(TableModelEvent e) {
			// Only inserts count; each batch of new rows, first to last inclusive, leads to one
			// reaction search for the files in it.
			if (e.getType() == TableModelEvent.INSERT){
				try {
					ArrayList<KeyValuePair<Integer, FileVersionNumber>> filterFiles = new ArrayList<KeyValuePair<Integer, FileVersionNumber>>();
					for (int row = e.getFirstRow(); row  <= e.getLastRow(); row++){
						FSSearchResultItem item = model.getItemAt(row);

						if (item.getType() == SearchResultItem.Type.FILE){
							FileSystemObject fsObject = item.getFilesystemObject();
							// The identifier must parse as an int; a NumberFormatException or any
							// other failure is shown as an error dialog, and no reaction search
							// starts for that batch.
							int id = Integer.parseInt(fsObject.getIdentifier());
							filterFiles.add(new KeyValuePair<Integer, FileVersionNumber>(id, item.getVersion()));
						}
					}
					
					reactionLoader.loadReactions(filterFiles);
				} catch (Exception ex) {
					OsgiServiceLocator.getService(LocalizedDialogHelperFactory.class).create().showError(ex);
				}
			}
		}
	}	
}
