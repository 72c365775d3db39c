package com.norvatro.plugins.searchengine;

import com.norvatro.plugins.searchengine.lucene.analysis.AnalyzerFactory;
import com.norvatro.plugins.searchengine.lucene.queryparser.analyzing.AnalyzingMultiFieldQueryParser;
import com.norvatro.plugins.searchengine.lucene.util.LuceneHelper;
import com.norvatro.services.language.Language;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

/**
 * Classe para construção de consultas a serem aplicadas a um determinado
 * índice. Cada instância representa uma consulta.
 *
 */
public class QueryBuilder {
	/**
 	 * Constante que representa um operador <code>AND</code>.
	 */
 	public static final int OPERATOR_AND = 0;
	/**
 	 * Constante que representa um operador <code>OR</code>.
	 */
	public static final int OPERATOR_OR = 1;
  /**
 	 * Constante que representa um operador <code>NOT</code>.
	 */
 	public static final int OPERATOR_NOT = 2;

	private Language language;
	private Analyzer analyzer;
	private BooleanQuery query;
	private int stdOperator;

  /**
   * Cria uma nova consulta com o operador padrão <code>AND</code>
   * e o analisador padrão.
   *
   * @see #OPERATOR_AND
   */
	public QueryBuilder() {
		// A null language selects the default analyzer, and the language field stays null.
		this.analyzer = AnalyzerFactory.createAnalyzer(null);
		query = new BooleanQuery();
		this.stdOperator = OPERATOR_AND;
	}
	
	public QueryBuilder(Language language) {
		this.analyzer = AnalyzerFactory.createAnalyzer(language);
		this.language = language;
		query = new BooleanQuery();
		this.stdOperator = OPERATOR_AND;
	}

  /**
   * Cria uma nova consulta com o analisador do idioma informado.
   *
   * @param operator operador lógico padrão
   *
   * @see #OPERATOR_AND
   * @see #OPERATOR_OR
   * @see #OPERATOR_NOT
   */
	public QueryBuilder(Language language, int operator) {
		this.analyzer = AnalyzerFactory.createAnalyzer(language);
		this.stdOperator = operator;
		query = new BooleanQuery();
	}
	
	/**
	 * Adiciona uma consulta textual utilizando o campo e o
	 * operador padrões.
	 */
	public void addQuery(String query) throws SearchEngineException {
		addQuery(query, new String[] {"contents"}, stdOperator);
	}

	/**
	 * Analisa a consulta textual sobre os campos informados e a
	 * adiciona com o operador especificado.
	 */
	public void addQuery(String query, String[] fields, int operator)
			throws SearchEngineException {
      	try {
			AnalyzingMultiFieldQueryParser parser = new AnalyzingMultiFieldQueryParser(fields, analyzer);
			// Leading wildcards such as "*ento" are accepted.
			parser.setAllowLeadingWildcard(true);
			// Terms inside one parsed string are always joined by AND. The operator argument only
			// decides how the parsed result joins this query.
			parser.setDefaultOperator(QueryParser.Operator.AND);
			addQuery(parser.parse(query), operator);
		}
  		catch(ParseException exc) {
 			// Parse errors are wrapped so callers only need to handle SearchEngineException.
 			throw new SearchEngineException("Error parsing the query.", exc);
  		}
    }

	/**
	 * Adiciona uma subconsulta no operador padrão.
	 */
	public void addQuery(QueryBuilder query) {
		addQuery(query, stdOperator);
	}

	/**
	 * Adiciona uma subconsulta no operador especificado, se ela não for vazia.
	 */
	public void addQuery(QueryBuilder query, int operator) {
		// An empty BooleanQuery matches nothing, so adding one as a required clause would empty
		// the results. The inner query is added by reference, so later changes to the sub-builder
		// also show up here.
		if (query.query.getClauses().length > 0)
			addQuery(query.query,operator);
	}

  /**
	 * Adiciona uma subconsulta no operador especificado.
	 */
	public void addQuery(Query query, int operator) {
		// Any value other than the three operator constants adds nothing.
		switch (operator) {
 			case OPERATOR_AND:
 				this.query.add(query, BooleanClause.Occur.MUST) ;
  			break;
			case OPERATOR_OR:
   				this.query.add(query, BooleanClause.Occur.SHOULD) ;
  			break;
 			case OPERATOR_NOT:
  				this.query.add(query, BooleanClause.Occur.MUST_NOT) ;
  			break;
  		}
	}

	/**
	* Adiciona um termo a ser consultado
	*/
	public void addTerm(String field, String text)
			throws SearchEngineException {
   		addTerm(field, text, stdOperator, true);
  }

 	public void addTerm(String field, String text, boolean useAnalyzer)
			throws SearchEngineException {
		addTerm(field, text, stdOperator, useAnalyzer);
	}

	/**
	 * Um texto terminado em <code>*</code> gera uma consulta por prefixo.
	 */
	public void addTerm(String field, String text, int operator,
			boolean useAnalyzer) throws SearchEngineException {
		if (useAnalyzer)
			text = LuceneHelper.analyze(text, analyzer);
		
		// The check applies to the analyzed text. For example, "casa*" becomes a prefix query on
		// "casa" in the given field.
		if (text.endsWith("*"))
			addQuery(new PrefixQuery(new org.apache.lucene.index.Term(field, text.substring(0, text.length() - 1))), operator);
		else
			addQuery(new TermQuery(new org.apache.lucene.index.Term(field, text)), operator);
  }

  /**
   * Retorna a consulta que está sendo montada através dos
   * métodos desta classe.
   */
	public Query getQuery() {
		// A clone is returned so that clauses added by a caller do not change this builder.
		return (Query)query.clone();
	}

  /**
   * Retorna a consulta como uma string.
   */
	public String getQueryString() {
		// MultiLanguageQueryBuilder parses this text again to copy a query into each language.
		return getQuery().toString();
	}
	
}
