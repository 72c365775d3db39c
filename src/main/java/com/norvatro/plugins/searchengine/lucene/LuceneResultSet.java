package com.norvatro.plugins.searchengine.lucene;

import com.norvatro.plugins.searchengine.IDocument;
import com.norvatro.plugins.searchengine.ISearchResultSet;
import com.norvatro.plugins.searchengine.SearchEngineException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;

/**
 * A LuceneResultSet represents the return of a Lucene search query. This class
 * uses an InternalLuceneSearcher to get the results. The class supports
 * pagination, security filters (using an implementation of Interface
 * SecurityProvider) and sorting.
 */
public class LuceneResultSet implements ISearchResultSet {

	private static final Logger logger = Logger.getLogger(LuceneResultSet.class);

	private Query query;
	private final Filter filter;
	private Sort sort;
	private InternalLuceneSearcher searcher;
	private SecurityProvider securityProvider = new DefaultSecurityProvider();
	// this list maps the internal position (=increasing integer ids) to the
	// position in the lucene hits
	private ArrayList<Integer> mappingList;
	// the greatest lucene hit position that we have already checked against
	// the security
	private int lastChecked = -1;
	// the number of the total results
	private int size = -1;
	// the number of results per page
	private int nResultsPerPage = 10;
	// the number of the current page
	private int pageNum = -1;

	/**
	 * Create a new result set
	 * 
	 * @param q
	 *            the query
	 * @param filter
	 *            the filter
	 * @param sort
	 *            the sorting type
	 * @param searcher
	 *            the searcher
	 * @throws SearchEngineException
	 *             if the results cannot be counted
	 */
	public LuceneResultSet(Query q, Filter filter, Sort sort, InternalLuceneSearcher searcher) throws SearchEngineException {
		this.query = q;
		this.filter = filter;
		this.sort = sort;

		this.searcher = searcher;

		mappingList = new ArrayList<Integer>();
		// This is the unfiltered hit count; nextPage lowers it by one for each hit the security
		// provider rejects.
		size = searcher.count(q, filter);

		searcher.close();
	}

	public void setSecurityProvider(SecurityProvider sp) {
		securityProvider = sp;
	}

	public boolean hasNextPage() {
		// With size 25 and 10 per page, page index 1 gives 20 < 25, so there is a next page; page
		// index 2 gives 30 < 25, so there is not.
		return (pageNum + 1) * nResultsPerPage < size;
	}

	public boolean hasPrevPage() {
		return pageNum > 0;
	}

	public int countPages() {
		// Rounds up: size 25 with 10 per page gives 2 + 1 = 3 pages; size 0 gives 0.
		int nPages = size / nResultsPerPage;
		if (size % nResultsPerPage != 0)
			nPages++;
		return nPages;
	}

	public int getPageNum() {
		// pageNum is zero-based and -1 before the first page, so this is one-based and 0 before
		// any page.
		return pageNum + 1;
	}

	public List<Collection<String>> getMatchingFields() throws SearchEngineException {
		try {

			MatchingFieldsHelper matchingFieldsHelper = new MatchingFieldsHelper(searcher,
					query.rewrite(searcher.getReader()));

			List<Integer> docs = new ArrayList<Integer>();

			int pageStart = pageStart();
			int pageEnd = pageEnd(pageStart);

			if (this.size() == 0) {
				return Collections.<Collection<String>> emptyList();
			}

			Hits hits = searcher.luceneSearch(query, filter, sort);

			// only the documents of the current page
			for (int i = pageStart; i <= pageEnd; i++) {
				int docId = hits.id(mappingList.get(i));
				docs.add(docId);
			}

			return matchingFieldsHelper.getMatchingFields(docs);

		} catch (IOException e) {
			throw new SearchEngineException(e.getMessage(), e);
		} finally {
			searcher.close();
		}
	}

	public List<IDocument> firstPage() throws SearchEngineException {
		// Only the page position is reset; mappingList and lastChecked are kept, so hits already
		// checked are not checked again.
		pageNum = -1;
		if (hasNextPage()) {
			return nextPage();
		} else {
			return Collections.<IDocument> emptyList();
		}
	}

	public List<IDocument> nextPage() throws SearchEngineException {
		// size -1 means the total is not known yet; it is then taken from hits.length().
		if (!hasNextPage() && size != -1)
			throw new IndexOutOfBoundsException("No next page left.");

		pageNum++;
		Hits hits = searcher.luceneSearch(query, filter, sort);
		if (size == -1) {
			size = hits.length();
		}

		int pageStart = pageStart();
		int pageEnd = pageEnd(pageStart);
		ArrayList<IDocument> page = new ArrayList<IDocument>(nResultsPerPage);
		IDocument currDoc = null;

		// fill page
		for (int i = pageStart; i <= pageEnd; i++) {
			try {
				currDoc = null;
				// while there are still unchecked documents and we
				// haven't got enough documents for the mapping list,
				// we check the next document
				while ((lastChecked < hits.length() - 1) && (i >= mappingList.size())) {
					lastChecked++;
					currDoc = new LuceneDocument(hits.doc(lastChecked));
					if (securityProvider.hasPermission(currDoc)) {
						// linear insert since the documents are sorted by
						// score anyway
						mappingList.add(lastChecked);
					} else {
						// document was filtered because of security settings
						size--;
						pageEnd = Math.min(pageEnd, size - 1);
					}
				}
				// if we still have enough results for this page,
				// we fetch them and add to the page document set
				if (pageEnd >= i) {
					// currDoc is non-null only when the loop above has just mapped slot i, which
					// avoids reading that hit twice.
					if (currDoc == null) {
						currDoc = new LuceneDocument(hits.doc(mappingList.get(i)));
					}
					currDoc.set("score", "" + hits.score(mappingList.get(i)));
					page.add(currDoc);
				}
			} catch (IOException e) {
				pageNum--;
				searcher.close();
				throw new SearchEngineException("IOException occurred while reading the index", e);
			}
		}
		searcher.close();

		return page;
	}

	/**
	 * Go to the prev page
	 * 
	 * @return documents sorted by score
	 */
	public List<IDocument> prevPage() throws SearchEngineException {
		if (!hasPrevPage())
			throw new IndexOutOfBoundsException("No prev page left.");
		Hits hits = searcher.luceneSearch(query, filter, sort);

		pageNum--;
		int pageStart = pageStart();
		int pageEnd = pageEnd(pageStart);
		ArrayList<IDocument> page = new ArrayList<IDocument>(nResultsPerPage);
		IDocument currDoc = null;

		for (int i = pageStart; i <= pageEnd; i++) {
			try {
				// These slots were filled and checked by an earlier nextPage, so no security check
				// is repeated.
				currDoc = new LuceneDocument(hits.doc(mappingList.get(i)));
				currDoc.set("score", "" + hits.score(mappingList.get(i)));
				page.add(currDoc);
			} catch (IOException e) {
				searcher.close();
				throw new SearchEngineException("IOException occured while reading the index", e);
			}
		}

		searcher.close();

		return page;
	}

	/**
	 * Calculate index of the first result on the current page
	 * 
	 * @return first element of current page
	 */
	private int pageStart() {
		return pageNum * nResultsPerPage;
	}

	/**
	 * Calculate the index of the last result on the current page and make
	 * sure it is not beyond the total result set size
	 * 
	 * @param pageStart
	 *            start index of the page
	 * @return last element of current page
	 */
	private int pageEnd(int pageStart) {
		// pageNum 2 with 10 per page and size 25 gives start 20 and end min(29, 24) = 24.
		return Math.min(pageStart + nResultsPerPage - 1, size - 1);
	}

	public int size() {
		return size;
	}

	public void setResultsPerPage(int n) {
		// Changing this between pages moves pageStart for the current pageNum. mappingList stays
		// valid because it is indexed by result position, not by page.
		nResultsPerPage = n;
	}

	public int getResultsPerPage() {
		return nResultsPerPage;
	}

	public String getQueryString() {
		return query.toString();
	}

	/**
	 * Timeouts are not supported, this does nothing.
	 */
	@Override
	public void timeOut() {
		return;
	}

}
