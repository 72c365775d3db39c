/*
 * Produces a token stream that emits the whole reader content as one token, lowercased by
 * LowerCaseFilter, so a field value is indexed and matched only as a whole. The Compass configure
 * hook accepts settings and ignores them.
 */
package com.norvatro.kernel.search.analyzer;

import java.io.IOException;
import java.io.Reader;

import org.apache.commons.io.IOUtils;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;
import org.compass.core.CompassException;
import org.compass.core.config.CompassConfigurable;
import org.compass.core.config.CompassSettings;

/**
 * Treats the whole input as a single token and lowercases it.
 */
public class LowerCaseAnalyzer extends Analyzer implements CompassConfigurable {

    @Override
    public TokenStream tokenStream(final String fieldName, final Reader reader) {
        return new LowerCaseFilter(new TokenStream() {

            // Per-stream flag: the first next() call consumes the whole reader and sets it, so
            // every later call returns null and the stream ends after one token.
            private boolean read = false;

            @Override
            public Token next() throws IOException {
                if (read) {
                    return null;
                }
                final String str = IOUtils.toString(reader);
                read = true;
                // The offsets span the whole text. For example, "Foo Bar" gives one token at 0..7,
                // which the enclosing filter lowercases to "foo bar"; an empty reader still yields
                // one empty token.
                return new Token(str, 0, str.length());
            }
        });
    }

    @Override
    public void configure(final CompassSettings compassSettings) throws CompassException {
        // do nothing
    }
}
