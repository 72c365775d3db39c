package com.norvatro.plugins.searchengine.lucene.analysis;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;

/**
 * The analyzer of the text fields in every language: words as the StandardTokenizer finds them,
 * lower-cased and without diacritics (WISStandardFilter). No stop words are left out, as the
 * language of a text is not known. Names such as "first.second" stay one token, so WISDotAnalyzer
 * can split them.
 */
public class DefaultAnalyzer extends Analyzer {

    @Override
    public TokenStream tokenStream(String fieldName, Reader reader) {
        TokenStream stream = new StandardTokenizer(reader);
        stream = new StandardFilter(stream);
        return new WISStandardFilter(stream);
    }
}
