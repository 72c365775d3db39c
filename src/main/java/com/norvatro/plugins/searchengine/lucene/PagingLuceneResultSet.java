/*
 * Pages through Lucene hits one page at a time while a background thread pre-loads the
 * neighbouring page. Three document windows (previous, current, next) are kept, each with
 * inclusive start and end result indices. nextPage and prevPage wait until the thread is idle,
 * shift the windows by one, then signal the thread to rebuild the vacated neighbour. Result
 * indices map to hit indices through mappingList, which createMapping extends on demand. setTimer
 * must run before any instance is built, and every page request reschedules the timeout task on
 * that shared Timer.
 */
package com.norvatro.plugins.searchengine.lucene;

import com.norvatro.plugins.searchengine.IDocument;
import com.norvatro.plugins.searchengine.ISearchResultSet;
import com.norvatro.plugins.searchengine.ResultSetTimeOut;
import com.norvatro.plugins.searchengine.ResultSetTimedOutException;
import com.norvatro.plugins.searchengine.SearchEngineException;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;

public class PagingLuceneResultSet
implements ISearchResultSet
{
	private static final Logger logger = Logger.getLogger(PagingLuceneResultSet.class);
	/**
	 * Numbers the background thread names and is shared by all instances.
	 */
	private static int threadCount = 0;
	/**
	 * Entry i holds the hit index of result i; it only grows forward.
	 */
	private ArrayList<Integer> mappingList;
	/**
	 * Starts at the hit count and is lowered by createMapping as hits are skipped.
	 */
	private int size;
	private PreemptiveSearcher pSearcher;
	private ArrayList<IDocument> prevPage;
	private ArrayList<IDocument> currPage;
	private ArrayList<IDocument> nextPage;
	private int nResultsPerPage = 10;
	private int prevPageStart;
	private int prevPageEnd;
	private int currPageStart;
	/**
	 * Starts at -1 so the first pre-load begins at result 0 (nextPageStart = currPageEnd + 1).
	 */
	private int currPageEnd = -1;
	private int nextPageStart;
	private int nextPageEnd;
	private boolean isTimedOut = false;
	private static Timer timer;
	private TimerTask timeOutTask;
	/**
	 * Timer delay in milliseconds, so 50 seconds without a page request ends the result set.
	 */
	private static int TIME_OUT = 50000;

	public PagingLuceneResultSet(Query query, Filter filter, Sort sort, InternalLuceneSearcher searcher) throws SearchEngineException
	{
		this.prevPage = new ArrayList(this.nResultsPerPage);
		this.currPage = new ArrayList(this.nResultsPerPage);
		this.nextPage = new ArrayList(this.nResultsPerPage);
		this.mappingList = new ArrayList();
		this.timeOutTask = new ResultSetTimeOut(this);
		// The timeout is armed before the first search, so a slow first query also counts against
		// it.
		timer.schedule(this.timeOutTask, TIME_OUT);
		this.pSearcher = new PreemptiveSearcher(query, filter, sort, searcher);
		// Runs the query and loads the first page on the caller's thread, which also sets size;
		// the first nextPage call then promotes it to the current page. Example: 25 hits and 10
		// per page give a next window of 0-9.
		this.pSearcher.doLoadNextPage();
	}

	/**
	 * Reloads both neighbour windows on the caller's thread with the new page size; failures are
	 * only logged.
	 */
	public void setResultsPerPage(int resultsPerPage)
	{
		this.nResultsPerPage = resultsPerPage;
		try
		{
			this.pSearcher.doLoadNextPage();
			this.pSearcher.doLoadPrevPage();
		}
		catch (SearchEngineException e)
		{
			logger.error(e);
		}
	}

	public int getResultsPerPage()
	{
		return this.nResultsPerPage;
	}

	public boolean hasNextPage()
	{
		// Before the first nextPage call currPageEnd is -1, so this is true whenever there is at
		// least one result. Example: size 25 and current window 20-24 give 24 < 24, false.
		return this.currPageEnd < this.size - 1;
	}

	public boolean hasPrevPage()
	{
		return this.currPageStart > 0;
	}

	public List<IDocument> nextPage() throws SearchEngineException
	{
		System.out.println("User asked for next page (" + (this.currPageEnd + 1) + " - " + (this.currPageEnd + this.nResultsPerPage) + ")");
		if (!hasNextPage()) {
			throw new IndexOutOfBoundsException("No next page left.");
		}
		checkTimeOut();
		updateTimer();
		// Polls in 10 ms steps until the background load has finished, so the next window read
		// below is complete.
		while (this.pSearcher.fetching) {
			try
			{
				Thread.sleep(10L);
			}
			catch (InterruptedException e) {}
		}
		System.out.println("Loading " + this.nextPageStart + " - " + this.nextPageEnd);
		// The current window becomes the previous one and the pre-loaded next window becomes
		// current; indices and lists move together.
		this.prevPageStart = this.currPageStart;
		this.prevPageEnd = this.currPageEnd;

		this.currPageStart = this.nextPageStart;
		this.currPageEnd = this.nextPageEnd;

		this.prevPage = this.currPage;
		this.currPage = this.nextPage;

		// Asks the thread to build the page after the new current one; the page returned here is
		// already in memory. Example: after the first call the current window is 0-9 and the
		// thread loads 10-19.
		this.pSearcher.loadNextPage();

		return this.currPage;
	}

	public List<IDocument> prevPage() throws SearchEngineException
	{
		System.out.println("User asked for prev page (" + (this.currPageStart - this.nResultsPerPage) + " - " + (this.currPageStart - 1) + ")");
		if (!hasPrevPage()) {
			throw new IndexOutOfBoundsException("No previous page left.");
		}
		checkTimeOut();
		updateTimer();
		while (this.pSearcher.fetching) {
			try
			{
				Thread.sleep(10L);
			}
			catch (InterruptedException e) {}
		}
		System.out.println("Loading " + this.prevPageStart + " - " + this.prevPageEnd);
		// Mirror of nextPage: the current window becomes next and the previous window becomes
		// current.
		this.nextPageStart = this.currPageStart;
		this.nextPageEnd = this.currPageEnd;

		this.currPageStart = this.prevPageStart;
		this.currPageEnd = this.prevPageEnd;

		this.nextPage = this.currPage;
		this.currPage = this.prevPage;

		// The thread rebuilds the previous window from currPageStart minus the page size, clamped
		// at 0.
		this.pSearcher.loadPrevPage();

		return this.currPage;
	}

	public int size()
	{
		return this.size;
	}

	public void timeOut()
	{
		System.out.println("timeout");
		// The run flag is cleared before the interrupt, so the woken thread sees it and leaves its
		// loop instead of querying again. pSearcher is null afterwards, which is why the page
		// methods call checkTimeOut before touching it.
		this.isTimedOut = true;
		this.mappingList = null;
		this.pSearcher.run = false;
		this.pSearcher.interrupt();
		this.pSearcher = null;
		System.gc();
	}

	public void checkTimeOut() throws ResultSetTimedOutException
	{
		if (this.isTimedOut) {
			throw new ResultSetTimedOutException("The resultset timed out. Re-execute the query.");
		}
	}

	private void updateTimer()
	{
		this.timeOutTask.cancel();
		// A cancelled TimerTask cannot be scheduled again, so a fresh ResultSetTimeOut is created
		// on each request.
		timer.schedule(this.timeOutTask = new ResultSetTimeOut(this), TIME_OUT);
	}

	public static void setTimer(Timer timer)
	{
		PagingLuceneResultSet.timer = timer;
	}

	/**
	 * Background thread that rebuilds the next or previous window on request. loadNextPage and
	 * loadPrevPage set fetching and action under the monitor and notify; run re-runs the query,
	 * loads that window, then closes the searcher and clears fetching, which releases the outer
	 * busy-wait.
	 */
	private class PreemptiveSearcher extends Thread
	{
		private static final int ACTION_PAGE_NEXT = 0;
		private static final int ACTION_PAGE_PREV = 1;
		private int action;
		/**
		 * Volatile because the outer page methods poll it without holding the monitor.
		 */
		private volatile boolean fetching;
		private boolean started = false;
		private Query query;
		private final Sort sort;
		private InternalLuceneSearcher searcher;
		private Hits hits;
		/**
		 * Last hit index examined by createMapping; -1 so the first scan starts at hit 0.
		 */
		private int lastMappedDocument = -1;
		/**
		 * Cleared by timeOut to end the run loop.
		 */
		private boolean run = true;
		private final Filter filter;

		private PreemptiveSearcher(Query query, Filter filter, Sort sort, InternalLuceneSearcher searcher)
		{
			this.query = query;
			this.filter = filter;
			this.sort = sort;
			this.searcher = searcher;
			this.fetching = false;
			setName("P-Searcher-" + PagingLuceneResultSet.threadCount++);
			// The thread starts at once and waits, since fetching is false until a request
			// arrives.
			start();
		}

		private synchronized void reQuery() throws SearchEngineException
		{
			this.hits = this.searcher.luceneSearch(this.query, this.filter, this.sort);
		}

		public synchronized void loadNextPage()
		{
			this.fetching = true;
			this.action = ACTION_PAGE_NEXT;
			notify();
		}

		public synchronized void loadPrevPage()
		{
			this.fetching = true;
			this.action = ACTION_PAGE_PREV;
			notify();
		}

		/**
		 * The method holds the monitor except inside wait(), so a load request can only be handed
		 * over while the thread is waiting.
		 */
		public synchronized void run()
		{
			while (this.run)
			{
				try
				{
					if (!this.fetching) {
						wait();
					}
				}
				catch (InterruptedException e) {}
				// After an interrupt from timeOut the run flag is false, so the loop exits without
				// querying.
				if (!this.run) {
					break;
				}
				try
				{
					// Each request needs a fresh query because the previous pass closed the
					// searcher and dropped hits.
					reQuery();
					switch (this.action)
					{case ACTION_PAGE_NEXT:
						doLoadNextPage();

						break;
					case ACTION_PAGE_PREV:
						doLoadPrevPage();
					}
				}
				catch (SearchEngineException e)
				{
					PagingLuceneResultSet.logger.error("failed loading next/prev page.", e);
					e.printStackTrace();
				}
				finally
				{
					try
					{
						// The searcher is closed and hits dropped after every request, successful
						// or not; fetching is cleared in the innermost finally so waiting callers
						// are released even when closing fails.
						this.searcher.close();
						this.hits = null;
					}
					catch (SearchEngineException e)
					{
						PagingLuceneResultSet.logger.error("error closing searcher.", e);
					}
					finally
					{
						this.fetching = false;
					}
				}
			}
		}

		/**
		 * Builds the window that starts right after the current one. On the first call hits is
		 * null, so it runs the query and takes the hit count as the size. Each result index is
		 * mapped to a hit index first, and any failure reading a hit becomes a
		 * SearchEngineException that abandons the page. Example: 25 results, 10 per page, current
		 * 10-19 give a next window of 20-24.
		 */
		private void doLoadNextPage()
				throws SearchEngineException
		{
			if (this.hits == null) {
				reQuery();
				PagingLuceneResultSet.this.size = this.hits.length();
			}
			PagingLuceneResultSet.this.nextPageStart = (PagingLuceneResultSet.this.currPageEnd + 1);
			PagingLuceneResultSet.this.nextPageEnd = Math.min(PagingLuceneResultSet.this.nextPageStart + PagingLuceneResultSet.this.nResultsPerPage - 1, PagingLuceneResultSet.this.size - 1);
			PagingLuceneResultSet.this.nextPage = new ArrayList(PagingLuceneResultSet.this.nResultsPerPage);
			System.out.println("pre-loading " + PagingLuceneResultSet.this.nextPageStart + " - " + PagingLuceneResultSet.this.nextPageEnd);

			int i = PagingLuceneResultSet.this.currPageEnd + 1; for (;;) { if (i > PagingLuceneResultSet.this.nextPageEnd) {
				break;
			}
			createMapping(i);
			// Clamped again because createMapping can lower size while the loop runs.
			PagingLuceneResultSet.this.nextPageEnd = Math.min(PagingLuceneResultSet.this.nextPageEnd, PagingLuceneResultSet.this.size - 1);
			try
			{
				IDocument doc = new LuceneDocument(this.hits.doc(PagingLuceneResultSet.this.mappingList.get(i).intValue()));
				doc.remove("contents");
				PagingLuceneResultSet.this.nextPage.add(doc);
			}
			catch (Exception e)
			{
				throw new SearchEngineException(e);
			}

			i++;
			}
		}

		/**
		 * Builds the window of up to nResultsPerPage results that starts that many results before
		 * the current start, clamped at 0, with its end clamped to the last hit. It reads
		 * mappingList without extending it, so it relies on those earlier indices having been
		 * mapped by forward loads. Example: current 10-19 with 10 per page gives 0-9.
		 */
		private void doLoadPrevPage()
				throws SearchEngineException
		{
			PagingLuceneResultSet.this.prevPageStart = Math.max(PagingLuceneResultSet.this.currPageStart - PagingLuceneResultSet.this.nResultsPerPage, 0);
			PagingLuceneResultSet.this.prevPageEnd = Math.min(PagingLuceneResultSet.this.prevPageStart + PagingLuceneResultSet.this.nResultsPerPage - 1, this.hits.length() - 1);
			PagingLuceneResultSet.this.prevPage = new ArrayList(PagingLuceneResultSet.this.nResultsPerPage);
			System.out.println("pre-loading " + PagingLuceneResultSet.this.prevPageStart + " - " + PagingLuceneResultSet.this.prevPageEnd);
			int i = PagingLuceneResultSet.this.prevPageStart; for (;;) { if (i > PagingLuceneResultSet.this.prevPageEnd) {
				break;
			}
			try
			{
				IDocument doc = new LuceneDocument(this.hits.doc(PagingLuceneResultSet.this.mappingList.get(i).intValue()));
				doc.remove("contents");
				PagingLuceneResultSet.this.prevPage.add(doc);
			}
			catch (Exception e)
			{
				throw new SearchEngineException(e);
			}

			i++;
			}
		}

		// Extends the result-index to hit-index mapping up to index, skipping hits without rights.
		private void createMapping(int index)
				throws SearchEngineException
		{
			// Already mapped, so there is nothing to scan.
			if (index < PagingLuceneResultSet.this.mappingList.size()) {
				return;
			}
			// An index at or past the hit count has no hit to map to.
			if (index >= this.hits.length()) {
				throw new IndexOutOfBoundsException("index out of bounds: " + index);
			}

			// Each outer pass adds at most one entry. The inner loop advances lastMappedDocument
			// until a hit passes checkRights or the hits run out; size drops by one on the pass
			// after each rejection.
			while (index >= PagingLuceneResultSet.this.mappingList.size()) {
				boolean hasRights = true;
				IDocument currDoc;
				do
				{
					this.lastMappedDocument += 1;
					if (!hasRights) {
						PagingLuceneResultSet.this.size -= 1;
					}
					try
					{
						currDoc = new LuceneDocument(this.hits.doc(this.lastMappedDocument));
						currDoc.remove("contents");
						currDoc.remove("summary");
					}
					catch (Exception e)
					{
						throw new SearchEngineException("IOException while reading the index.", e);
					}
				}
				while (this.lastMappedDocument < this.hits.length() && !(hasRights = checkRights(currDoc)));
				// Only an accepted hit is recorded, so a scan that ends on rejections adds no
				// entry.
				if (hasRights)
					PagingLuceneResultSet.this.mappingList.add(new Integer(this.lastMappedDocument));
			}
			// Recomputes size as the hit count minus the hits scanned but not mapped. Example: 30
			// hits, lastMappedDocument 12 and 11 entries give 30 - (13 - 11) = 28.
			PagingLuceneResultSet.this.size = (this.hits.length() - (this.lastMappedDocument + 1 - PagingLuceneResultSet.this.mappingList.size()));
		}

		/**
		 * Accepts every document, so no hit is skipped and entry i of mappingList equals i.
		 */
		private boolean checkRights(IDocument doc)
		{
			return true;
		}
	}

	/**
	 * Page counting and page numbers are not available from this result set.
	 */
	@Override
	public int countPages() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<IDocument> firstPage() throws SearchEngineException {
		return null;
	}

	@Override
	public int getPageNum() {
		throw new UnsupportedOperationException();
	}
}
