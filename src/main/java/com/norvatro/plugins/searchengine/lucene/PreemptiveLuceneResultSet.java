/*
 * Serves Lucene hits by position from a cache that a background thread fills ahead of the caller.
 * getDocument fills the missing entries on the caller's thread; getDocuments returns a range and
 * then wakes the thread to cache another batch. size starts at -1, becomes the hit count on the
 * first fetch and drops by one for each hit checkRights rejects. Each access reschedules a timeout
 * on the shared static Timer, which setTimer must set before construction; once it fires, later
 * accesses throw. The paging methods return fixed values or throw.
 */
package com.norvatro.plugins.searchengine.lucene;

import com.norvatro.plugins.searchengine.IDocument;
import com.norvatro.plugins.searchengine.ResultSetTimedOutException;
import com.norvatro.plugins.searchengine.SearchEngineException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Category;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;

public class PreemptiveLuceneResultSet
{
	private static int threadCounter = 0;
	private ArrayList results;
	private PreemptiveSearcher pSearcher;
	private int size;
	private boolean isTimedOut = false;
	private static Timer timer;
	private TimerTask timeOutTask;
	private static int TIME_OUT = 50000;

	public PreemptiveLuceneResultSet(Query query, Filter filter, Sort sort, InternalLuceneSearcher searcher) throws SearchEngineException
	{
		this.results = new ArrayList();
		this.size = -1;
		this.pSearcher = new PreemptiveSearcher(query, filter, sort, searcher);
		this.timeOutTask = newTimeOutTask();
		timer.schedule(this.timeOutTask, TIME_OUT);
		this.pSearcher.doRetrieveNextResults(10);
	}

	public static void setTimer(Timer timer)
	{
		PreemptiveLuceneResultSet.timer = timer;
	}

	public LinkedList getDocuments(int offset, int count)
			throws SearchEngineException
			{
		LinkedList items = new LinkedList();
		checkTimeOut();
		updateTimer();
		// An offset equal to size is allowed and gives an empty list.
		if (offset > this.size) {
			throw new SearchEngineException("offset cannot be greater than the number of documents in the resultset.");
		}
		// Missing documents come back as null and are skipped, so the list can be shorter than
		// count. The thread is only woken when the loop was not cut short at size.
		for (int i = offset; i < offset + count; i++) {
			if (i >= this.size) {
				return items;
			}
			IDocument doc = getDocument(i);
			if (doc != null) {
				items.add(doc);
			}
		}
		this.pSearcher.retrieveNextResults();
		return items;
			}

	public IDocument getDocument(int index)
			throws SearchEngineException
			{
		checkTimeOut();
		updateTimer();
		if (index >= this.size) {
			throw new SearchEngineException("index cannot be greater than the number of documents in the resultset.");
		}

		int sizeBefore = this.results.size();
		if (index >= this.results.size()) {
			// Fetches exactly the missing entries. Example: 10 cached and index 14 ask for 14 - 10
			// + 1 = 5 more.
			this.pSearcher.doRetrieveNextResults(index - this.results.size() + 1);
		}
		int sizeAfter = this.results.size();

		// Rejected hits can leave the cache short of index, so the index is clamped to the last
		// cached entry; an empty cache yields null.
		if (sizeAfter > 0) {
			index = Math.min(index, sizeAfter - 1);
			return (LuceneDocument)this.results.get(index);
		}

		return null;
			}

	public int size()
	{
		return this.size;
	}

	public void timeOut()
	{
		this.isTimedOut = true;
		this.results = null;
		// The interrupt wakes the thread from wait, and its loop then sees isTimedOut and ends.
		this.pSearcher.interrupt();
	}

	public void checkTimeOut() throws ResultSetTimedOutException
	{
		if (this.isTimedOut) {
			throw new ResultSetTimedOutException("The resultset timed out. Re-execute the query.");
		}
	}

	private void updateTimer()
	{
		// A cancelled TimerTask cannot be scheduled again, so a new task replaces it on each
		// access.
		this.timeOutTask.cancel();
		this.timeOutTask = newTimeOutTask();
		timer.schedule(this.timeOutTask, TIME_OUT);
	}

	private TimerTask newTimeOutTask()
	{
		return new TimerTask() {
			public void run() {
				timeOut();
			}
		};
	}

	private class PreemptiveSearcher extends Thread
	{
		private Category logger = Category.getInstance(PreemptiveSearcher.class);
		private Query query;
		private final Sort sort;
		private InternalLuceneSearcher searcher;
		/**
		 * Batch size for background fetches; 25 until retrieveNextResults(count) replaces it.
		 */
		private int nResultsToCache = 25;
		/**
		 * Next hit index to read; it persists across batches.
		 */
		private int luceneIndex;
		/**
		 * Stays 0 until the first search, so the exit check below cannot fire before any hits are
		 * known.
		 */
		private int hitsSize = 0;
		private final Filter filter;

		PreemptiveSearcher(Query query, Filter filter, Sort sort, InternalLuceneSearcher searcher)
		{
			this.query = query;
			this.filter = filter;
			this.sort = sort;
			this.searcher = searcher;
			setName("P-Searcher-" + PreemptiveLuceneResultSet.threadCounter++);
			start();
		}

		synchronized void retrieveNextResults() {
			notify();
		}

		synchronized void retrieveNextResults(int count)
		{
			this.nResultsToCache = count;
			retrieveNextResults();
		}

		public synchronized void run()
		{
			while (!PreemptiveLuceneResultSet.this.isTimedOut)
			{
				// Stops once every hit has been read.
				if (this.hitsSize > 0 && this.luceneIndex >= this.hitsSize) break;
				try
				{
					wait();
					doRetrieveNextResults(this.nResultsToCache);
				}
				catch (InterruptedException e) {}
				catch (SearchEngineException e)
				{
					this.logger.error("Failed retrieving next results.", e);
				}
			}
		}

		/**
		 * Re-runs the search on each call and reads hits from luceneIndex onward. The window grows
		 * by one for each rejected hit, capped at the hit count, so up to count accepted documents
		 * are added. Example: 40 hits, luceneIndex 10 and count 5 read hits 10-14, or 10-15 if one
		 * is rejected. size is only taken from the hit count on the first call.
		 */
		private synchronized void doRetrieveNextResults(int count)
				throws SearchEngineException
				{
			Hits hits = null;
			int i = this.luceneIndex;
			int maxLuceneIndex = i + count;
			IDocument doc = null;
			try {
				hits = this.searcher.luceneSearch(this.query, this.filter, this.sort);
				this.hitsSize = hits.length();
				maxLuceneIndex = Math.min(this.hitsSize, maxLuceneIndex);

				if (PreemptiveLuceneResultSet.this.size == -1) {
					PreemptiveLuceneResultSet.this.size = hits.length();
				}
				while (i < maxLuceneIndex)
				{
					doc = new LuceneDocument(hits.doc(i));
					if (!checkRights(doc)) {
						maxLuceneIndex++;
						maxLuceneIndex = Math.min(this.hitsSize, maxLuceneIndex);
						PreemptiveLuceneResultSet.this.size -= 1;
					}
					else {
						doc.remove("contents");
						// Stores the hit score as a string field so callers can read it from the
						// cached document.
						doc.set("score", "" + hits.score(i));
						PreemptiveLuceneResultSet.this.results.add(doc);
					}
					i++;
				}
				this.luceneIndex = i;
			}
			catch (SearchEngineException e)
			{
				throw new SearchEngineException(e);
			}
			catch (IOException e)
			{
				throw new SearchEngineException(e);
			}
				}

		/**
		 * Page documents always pass; other types pass only when wfs_id is below 600. Both fields
		 * must hold integers, or parseInt throws NumberFormatException.
		 */
		private boolean checkRights(IDocument doc)
		{
			if (Integer.parseInt(doc.get("document_type")) != IDocument.DOCUMENT_TYPE_PAGE) {
				if (Integer.parseInt(doc.get("wfs_id")) < 600) return true;
				else {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Paging is not provided here: these methods return false, null or 0, do nothing, or throw
	 * UnsupportedOperationException.
	 */
	public boolean hasNextPage()
	{
		return false;
	}

	public boolean hasPrevPage()
	{
		return false;
	}

	public ArrayList nextPage() throws SearchEngineException
	{
		return null;
	}

	public ArrayList prevPage() throws SearchEngineException
	{
		return null;
	}

	public void setResultsPerPage(int resultsPerPage)
	{
	}

	public int getResultsPerPage()
	{
		return 0;
	}

	public int countPages()
	{
		throw new UnsupportedOperationException();
	}

	public int getPageNum()
	{
		throw new UnsupportedOperationException();
	}
}
