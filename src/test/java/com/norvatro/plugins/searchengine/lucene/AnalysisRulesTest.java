package com.norvatro.plugins.searchengine.lucene;

import static org.junit.Assert.assertEquals;

import com.norvatro.plugins.searchengine.lucene.analysis.DefaultAnalyzer;
import com.norvatro.plugins.searchengine.lucene.analysis.WISStandardAnalyzer;
import com.norvatro.plugins.searchengine.lucene.queryparser.analyzing.AnalyzingMultiFieldQueryParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.queryParser.QueryParser;
import org.junit.Test;

public class AnalysisRulesTest {

	private static List<String> tokens(Analyzer analyzer, String text) throws Exception {
		List<String> result = new ArrayList<String>();
		TokenStream stream = analyzer.tokenStream("contents", new StringReader(text));
		for (Token token = stream.next(); token != null; token = stream.next()) {
			result.add(token.term());
		}
		return result;
	}

	@Test
	public void textAndQueryTermsAreNormalizedAlike() throws Exception {
		// Lower case without diacritics; only the standard analyzer leaves out stop words.
		assertEquals("[the, cafe, uber, strasse]", tokens(new DefaultAnalyzer(), "The Café Über Straße").toString());
		assertEquals("[cafe, uber, strasse]", tokens(new WISStandardAnalyzer(), "The Café Über Straße").toString());

		// Wildcard and prefix terms go through the analyzer too, once per field.
		AnalyzingMultiFieldQueryParser parser = new AnalyzingMultiFieldQueryParser(new String[] { "contents", "title" }, new DefaultAnalyzer());
		parser.setAllowLeadingWildcard(true);
		parser.setDefaultOperator(QueryParser.Operator.AND);
		assertEquals("+(contents:cafe* title:cafe*) +(contents:*uber?x title:*uber?x)", parser.parse("Café* *ÜBÉR?x").toString());
	}
}
