package com.norvatro.plugins.searchengine.lucene.analysis;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.StopAnalyzer;
import org.apache.lucene.analysis.StopFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;

/**
 * Lucene's StandardAnalyzer with the WIS normalization: words as the StandardTokenizer finds them,
 * lower-cased and without diacritics (WISStandardFilter), English stop words left out. Used where
 * no analyzer for the language is known.
 */
public class WISStandardAnalyzer extends Analyzer {

    @Override
    public TokenStream tokenStream(String fieldName, Reader reader) {
        TokenStream stream = new StandardTokenizer(reader);
        stream = new StandardFilter(stream);
        stream = new WISStandardFilter(stream);
        return new StopFilter(stream, StopAnalyzer.ENGLISH_STOP_WORDS);
    }
}
