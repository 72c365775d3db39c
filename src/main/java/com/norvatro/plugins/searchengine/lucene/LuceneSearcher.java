/*
 * Runs a search over the Lucene indexes that the search settings select. search first picks the
 * indexes through LuceneIndexManager and stores them in a field. It then translates the settings
 * into a query, a filter and a sort, and hands them to an InternalLuceneSearcher built on one
 * MultiReader that spans the reader of every picked index. constructReader reads that field, so it
 * only works after search has set it.
 */
package com.norvatro.plugins.searchengine.lucene;

import com.norvatro.plugins.searchengine.ISearchResultSet;
import com.norvatro.plugins.searchengine.ISearcher;
import com.norvatro.plugins.searchengine.SearchEngineException;
import com.norvatro.plugins.searchengine.SearchSettings;
import com.norvatro.plugins.searchengine.SearchengineConfig;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.MultiReader;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.FilteredQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;

// Lucene searcher, runs searches for the Searchengine over the selected indexes and returns results
public class LuceneSearcher implements ISearcher {

  private static final Logger logger = Logger.getLogger(LuceneSearcher.class);

  private LuceneIndex[] indexes;
  private IndexSearcher searcher;
  private MultiReader reader;

  IndexSearcher getSearcher() {
    return searcher;
  }

  MultiReader getReader() {
    return reader;
  }

  public ISearchResultSet search(SearchSettings settings) throws SearchEngineException {
    // Stored in the field because constructReader reads it; each call to search replaces the
    // indexes of the previous one.
    indexes = getIndexes(settings);
    // empty resultset when there are no locations to search in
    if(indexes.length == 0) {
      return ISearchResultSet.EMPTY_SET;
    }

    ISearchResultSet rs = null;
    QueryTranslator queryTranslator = new QueryTranslator(settings);

    // The translated query carries its filter, which is split off so the query and the filter
    // reach the search as separate arguments.
    FilteredQuery filteredQuery = queryTranslator.translate();

    Query query = filteredQuery.getQuery();
    Filter filter = filteredQuery.getFilter();

    Sort sort = queryTranslator.getSort();
    InternalLuceneSearcher luceneSearcher = new InternalLuceneSearcher(constructReader());
    rs = luceneSearcher.search(query, filter, sort);
    return rs;
}

  /**
   * Each index is looked up by path, so the manager hands back the shared instance for that path.
   * Directories select the document index, plus the archive index when all versions are searched.
   * For example, directories and forums with all versions on yield three indexes, in this order:
   * document, archive, discussions.
   */
  private LuceneIndex[] getIndexes(SearchSettings settings) {
    ArrayList<LuceneIndex> indexes = new ArrayList<LuceneIndex>();
    if(settings.getDirectories().length > 0) {
      indexes.add(LuceneIndexManager.getInstance().getIndex(
        SearchengineConfig.getDocuIndexDir()));
      if(settings.isSearchAllVersions()) {
        indexes.add(LuceneIndexManager.getInstance().getIndex(
            SearchengineConfig.getDocuArchiveIndexDir()));
      }
    }
    if(settings.getWorkspaces().length > 0) {
      indexes.add(LuceneIndexManager.getInstance().getIndex(
        SearchengineConfig.getWorkspacesIndexDir()));
    }

    if(settings.getForums().size() > 0) {
      indexes.add(LuceneIndexManager.getInstance().getIndex(SearchengineConfig.getDiscussionsIndexDir()));
    }

    return indexes.toArray(new LuceneIndex[indexes.size()]);
  }

  private IndexReader constructReader() throws SearchEngineException {
    if(logger.isDebugEnabled()) {
      logger.debug("openSearcher");
    }
    IndexReader[] readers = new IndexReader[indexes.length];
    // Filled from the back but stored at index i, so readers keeps the same order as indexes. Each
    // getIndexReader opens that index's reader, or reopens it if the index has changed since.
    for(int i = indexes.length - 1; i >= 0; i--) {
      if(logger.isDebugEnabled()) {
        logger.debug("creating indexsearcher for index: " + indexes[i].getIndexName());
      }
      readers[i] = indexes[i].getIndexReader();
    }

    if(logger.isDebugEnabled()) {
      logger.debug("construct multisearcher");
    }
    return new MultiReader(readers);
  }

  public void close() throws SearchEngineException {
    try {
      // Setting the field to null makes a second close do nothing.
      if(searcher != null) {
        searcher.close();
        searcher = null;
      }
    }catch(IOException e) {
      throw new SearchEngineException("Error closing searcher.", e);
    }
  }

}
