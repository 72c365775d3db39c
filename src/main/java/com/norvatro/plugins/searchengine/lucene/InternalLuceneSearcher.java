package com.norvatro.plugins.searchengine.lucene;

import com.norvatro.WisRuntimeException;
import com.norvatro.plugins.searchengine.SearchEngineException;
import com.norvatro.services.language.KeywordConstants;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.HitCollector;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;

/**
 * Wraps one IndexReader and creates its IndexSearcher lazily. close() drops the searcher, and the
 * next search opens a new one over the same reader.
 */
public class InternalLuceneSearcher  {

  /**
   * The default logger for this class.
   */
  private static final Logger logger = Logger.getLogger(
          InternalLuceneSearcher.class);
  
  private IndexSearcher searcher;
  

  private final IndexReader reader;

  public InternalLuceneSearcher(final IndexReader reader) {
    this.reader = reader;
  }

  /**
   * Perform a search, returning the unfiltered Lucene hits object. This is necessary for certain
   * special functions.
   *
   * @param query    The Lucene query.
   * @param filter   The Lucene filter or null.
   * @param sort
   * @return The hits returned by the search.
   * @throws com.norvatro.plugins.searchengine.SearchEngineException
   *          When a problem occurs performing the search.
   */
  public Hits luceneSearch(final Query query, final Filter filter, final Sort sort)
          throws SearchEngineException {
    // Until the first search or count, getSearcher() returns null.
    openSearcher();

    try {
      if (logger.isDebugEnabled()) {
        logger.debug("searching for query: " + query + ", filter: " + filter);
      }

      final Hits hits = searcher.search(query, filter, sort);

      if (logger.isDebugEnabled()) {
        logger.debug("search returned " + hits.length() + " results");
      }

      return hits;
    } catch (IOException e) {
      throw new SearchEngineException("Search failed due to an error in the index.", e);
    } catch (BooleanQuery.TooManyClauses e) {
      // Lucene throws TooManyClauses when a query rewrites into more boolean clauses than allowed.
      // It is rethrown unchecked with a localized message rather than as SearchEngineException.
      throw new WisRuntimeException(KeywordConstants.EXCEPTION_SEARCH_QUERY_TOO_BROAD.
        getLocalized(), e);
    }
  }

  public LuceneResultSet search(final Query query, final Filter filter, final Sort sort)
  throws SearchEngineException {
    return new LuceneResultSet(query, filter, sort, this);


  }

  /**
   * Counts the filtered matches that have a positive score.
   *
   * @param query The search query.
   * @param filter
   * @return The count.
   */
  protected int count(final Query query, final Filter filter) throws SearchEngineException {
    openSearcher();

    // This is a one-element array because the anonymous collector can only capture final locals
    // but must increment the count.
    final int [] count = {0};
    try {
      searcher.search(query.weight(searcher), filter, new HitCollector() {
        public void collect(final int doc, final float score) {
          // Only positive scores count, so matches that pass the filter with a zero score are
          // excluded.
          if (score > 0.0f) {
            count[0]++;
          }
        }
      });

    } catch (IOException e) {
      throw new SearchEngineException("Search failed due to an error in the index", e);
    } catch (BooleanQuery.TooManyClauses e) {
      throw new WisRuntimeException(KeywordConstants.EXCEPTION_SEARCH_QUERY_TOO_BROAD.
        getLocalized(), e);
    }
    return count[0];
  }

  /**
   * Return the Lucene index reader to allow the user to determine if the reader is the correct
   * one (close / reopen as necessary).
   *
   * @return The index reader.
   */
  public IndexReader getReader() {
    return reader;
  }

  public IndexSearcher getSearcher() {
    return this.searcher;
  }

  private void openSearcher() {
    if (this.searcher != null) {
      return;
    }

    this.searcher = new IndexSearcher(reader);
  }

  /**
   * Close this searcher.
   * @throws com.norvatro.plugins.searchengine.SearchEngineException Thrown when a problem occurs
   * closing this searcher.
   */
  public void close() throws SearchEngineException {
    if (this.searcher == null) {
      return;
    }

    try {
      this.searcher.close();
      // The field is cleared only after a successful close. If close throws, the old searcher
      // stays and openSearcher will keep reusing it.
      this.searcher = null;
    } catch (IOException e) {
      throw new SearchEngineException("Error closing searcher.", e);
    }
  }
}
