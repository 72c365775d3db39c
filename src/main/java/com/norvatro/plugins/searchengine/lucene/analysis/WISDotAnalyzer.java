package com.norvatro.plugins.searchengine.lucene.analysis;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;

/**
 * Analyzer that splits a compound noun that has its parts separated by dots. For example,
 * "First.Second.Third" will be translated to the following tokens: "First.Second.Third" "First"
 * "Second" "Third"
 */
public class WISDotAnalyzer extends Analyzer {
    Analyzer source;

    public WISDotAnalyzer(Analyzer source) {
        this.source = source;
    }

    @Override
    public TokenStream tokenStream(String fieldName, Reader reader) {
        // Dot splitting runs on the wrapped analyzer's output, so it only sees dots that analyzer
        // leaves inside tokens.
        return new WISDotFilter(source.tokenStream(fieldName, reader));
    }
}
