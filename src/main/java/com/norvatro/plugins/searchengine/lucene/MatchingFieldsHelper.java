/*
 * Works out, for each document id, which fields the stored query matched in, by walking the query
 * tree and asking the searcher to explain each leaf query against that document. The list method
 * maps each id to its own set, in input order. The dispatching overload unwraps filtered queries
 * and recurses into boolean clauses, so only term, span, phrase and multi-phrase leaves trigger an
 * explain call. A leaf adds its field when the explanation reports a match. IOExceptions from
 * explaining are rethrown as SearchEngineException.
 */
package com.norvatro.plugins.searchengine.lucene;

import com.norvatro.plugins.searchengine.SearchEngineException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Explanation;
import org.apache.lucene.search.FilteredQuery;
import org.apache.lucene.search.MultiPhraseQuery;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.spans.SpanQuery;

public class MatchingFieldsHelper
{
    /**
     * Supplies the underlying Lucene searcher that every explain call runs against.
     */
    private InternalLuceneSearcher searcher;
    private final Query query;

    public MatchingFieldsHelper(InternalLuceneSearcher searcher, Query query)
    {
	this.searcher = searcher;
	this.query = query;
    }

    /**
     * The result is position-aligned with docs; an empty list gives an empty result.
     */
    public List<Collection<String>> getMatchingFields(List<Integer> docs) throws SearchEngineException
    {
	List result = new ArrayList();
	for (Integer doc : docs) {
	    result.add(getMatchingFields(doc.intValue()));
	}
	return result;
    }

    private Collection<String> getMatchingFields(int docId) throws SearchEngineException
    {
	// A set, so a field matched by several leaf queries is reported once.
	HashSet result = new HashSet();
	getMatchingFields(this.query, docId, result);
	return result;
    }

    private void getMatchingFields(Query q, int docId, Set<String> result) throws SearchEngineException
    {
	// Query types not listed here fall through and add nothing, so an unsupported query yields an
	// empty set.
	if ((q instanceof TermQuery))
	    getMatchingFields((TermQuery)q, docId, result);
	else if ((q instanceof BooleanQuery))
	    getMatchingFields((BooleanQuery)q, docId, result);
	else if ((q instanceof SpanQuery))
	    getMatchingFields((SpanQuery)q, docId, result);
	else if ((q instanceof FilteredQuery))
	    getMatchingFields((FilteredQuery)q, docId, result);
	else if ((q instanceof PhraseQuery))
	    getMatchingFields((PhraseQuery)q, docId, result);
	else if ((q instanceof MultiPhraseQuery))
	    getMatchingFields((MultiPhraseQuery)q, docId, result);
    }

    private void getMatchingFields(FilteredQuery q, int docId, Set<String> result) throws SearchEngineException
    {
	getMatchingFields(q.getQuery(), docId, result);
    }

    private void getMatchingFields(BooleanQuery q, int docId, Set<String> result) throws SearchEngineException
    {
	for (BooleanClause clause : q.getClauses())
	{
	    // Prohibited clauses are skipped, so fields that only occur in excluded terms are never
	    // reported.
	    if (clause.isProhibited()) continue;
	    getMatchingFields(clause.getQuery(), docId, result);
	}
    }

    private void getMatchingFields(TermQuery q, int docId, Set<String> result) throws SearchEngineException
    {
	Explanation explain = explain(q, docId);
	if (explain.isMatch())
	    result.add(q.getTerm().field());
    }

    private void getMatchingFields(SpanQuery q, int docId, Set<String> result) throws SearchEngineException
    {
	Explanation explain = explain(q, docId);
	if (explain.isMatch())
	    result.add(q.getField());
    }

    private void getMatchingFields(PhraseQuery q, int docId, Set<String> result) throws SearchEngineException
    {
	Term[] terms = q.getTerms();
	// An empty phrase has no term to take a field from, so it is skipped without explaining.
	if (terms.length == 0) {
	    return;
	}
	Explanation explain = explain(q, docId);
	if (explain.isMatch())
	    result.add(terms[0].field());
    }

    private void getMatchingFields(MultiPhraseQuery q, int docId, Set<String> result) throws SearchEngineException
    {
	List terms = q.getTermArrays();
	if (terms.size() == 0) {
	    return;
	}
	Explanation explain = explain(q, docId);
	if (explain.isMatch())
	    result.add(((Term[])terms.get(0))[0].field());
    }

    private Explanation explain(Query q, int docId)
	    throws SearchEngineException
	    {
	try
	{
	    // Scores the single query against the single document, which is what tells whether this
	    // leaf matched.
	    return this.searcher.getSearcher().explain(q, docId);
	}
	catch (IOException e)
	{
	    throw new SearchEngineException(e.getMessage(), e);
	}
    }
}
