/*
 * Builds one Lucene query per language and ORs them together. A map keeps a base builder under key
 * -1 and one builder per language id. Each language builder is seeded with the base query's text
 * and an AND clause on ml_id. Every addQuery call is applied to all builders, the base included,
 * so languages added later still receive the earlier clauses.
 */
package com.norvatro.plugins.searchengine;

import com.norvatro.services.language.Language;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Category;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

public class MultiLanguageQueryBuilder  {
	private static final Category logger = Category
  .getInstance(MultiLanguageQueryBuilder.class);
	
	// A chave -1 guarda a consulta base, copiada para cada idioma adicionado.
	private Map queries = new HashMap();
	private Iterator valuesIt;
	
	public MultiLanguageQueryBuilder() throws SearchEngineException {
		queries.put(new Integer(-1), new QueryBuilder());
		// Registers id 0 with the default analyzer, so at least one language builder exists even
		// if no language is added.
		addLanguage(null);
		
		valuesIt = queries.values().iterator();
	}
	
	public void addLanguages(Language[] langs) throws SearchEngineException {	
		for (int i = 0; i < langs.length; i++)
			addLanguage(langs[i]);
	}
	
	public void addLanguage(Language lang) throws SearchEngineException {
		Integer langId;			
		
		if (lang == null)
			langId = new Integer(0);
		else
			langId = new Integer(lang.getId());
		
		// A repeated language id is ignored, so its clauses are never doubled.
		if (!queries.containsKey(langId)) {
			String qString = ((QueryBuilder)queries.get(new Integer(-1))).getQueryString();
			QueryBuilder qBuilder = new QueryBuilder(lang);
			
				// The base query's string form is parsed again by this language's analyzer over
				// the contents field.
				if (qString != null && qString.length() > 0)
					qBuilder.addQuery(qString);
			
			TermQuery tq = new TermQuery(new Term("ml_id", langId.toString()));
			// The clause limits matches to ml_id equal to this id, and the zero boost keeps it
			// from weighting the score.
			tq.setBoost(0.0F);
			
			qBuilder.addQuery(tq, QueryBuilder.OPERATOR_AND);
			queries.put(langId, qBuilder);
			valuesIt =  queries.values().iterator();
		}
	}
	
	public void addQuery(String query) throws SearchEngineException {
		valuesIt = queries.values().iterator();
		while (valuesIt.hasNext()) {
			((QueryBuilder)valuesIt.next()).addQuery(query);			
		}
	}
	
	public void addQuery(String query, String[] fields, int operator) throws SearchEngineException {
		valuesIt = queries.values().iterator();
		while (valuesIt.hasNext()) {
			((QueryBuilder)valuesIt.next()).addQuery(query, fields, operator);			
		}
	}
	
	public void addQuery(Query query, int operator) {
		valuesIt = queries.values().iterator();
		while (valuesIt.hasNext()) {
			((QueryBuilder)valuesIt.next()).addQuery(query, operator);
		}
	}
	
	public Query getQuery() {
		QueryBuilder aggregatedBuilder = new QueryBuilder();
		
		Iterator keysIt = queries.keySet().iterator();
		
		while (keysIt.hasNext()) {
			Integer currKey = (Integer)keysIt.next();
			
			// Skips the base builder. For ids 0 and 5 the result is (+q +ml_id:0) OR (+q
			// +ml_id:5).
			if(currKey.intValue() != -1) {
				QueryBuilder curr = (QueryBuilder)queries.get(currKey);
			
				aggregatedBuilder.addQuery(curr, QueryBuilder.OPERATOR_OR);
			}
		}
		
		return aggregatedBuilder.getQuery();
	}
}
