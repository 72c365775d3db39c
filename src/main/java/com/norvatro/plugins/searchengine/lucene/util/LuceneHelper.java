package com.norvatro.plugins.searchengine.lucene.util;

import com.norvatro.plugins.searchengine.SearchEngineException;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;

/**
 * Utility methods for working with the Lucene search engine.
 */
public class LuceneHelper {

    /**
     * Lets the given Analyzer analyze the string s; returns an analyzed version of the string.
     */
    public static String analyze(String field, String s, Analyzer analyzer)
            throws SearchEngineException {
        if (s == null) {
            // Null input gives an empty string, not null.
            return "";
        } else {
            TokenStream tokens = analyzer.tokenStream(field, new StringReader(s));
            Token token = new Token();
            StringWriter result = new StringWriter();
            // Despite its name, this is true once a term has been written. It puts single spaces
            // between terms and none at the ends: "a", "b" gives "a b".
            boolean first = false;
            
            try {
                // next(Token) may return a different instance, so token is reassigned on each
                // pass.
                while ((token = tokens.next(token)) != null) {
                    if (first) {
                        result.append(" ");
                    } else {
                        first = true;
                    }
                    result.write(token.termBuffer(), 0, token.termLength());
                }
            } catch (IOException e) {
                throw new SearchEngineException("IO error in TokenStream.");
            }
            
            return result.toString();
        }
    }
    
    /**
     * Lets the given Analyzer analyze the string s; returns an analyzed version of the string.
     */
    public static String analyze(String s, Analyzer analyzer) throws SearchEngineException {
        // A null field name means per-field analyzers registered by name are not selected.
        return analyze(null, s, analyzer);
    }
}
