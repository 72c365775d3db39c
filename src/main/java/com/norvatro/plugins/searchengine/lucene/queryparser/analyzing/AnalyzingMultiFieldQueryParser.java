package com.norvatro.plugins.searchengine.lucene.queryparser.analyzing;

import java.io.IOException;
import java.io.StringReader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.queryParser.MultiFieldQueryParser;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.search.Query;

/**
 * A MultiFieldQueryParser that also runs the terms of wildcard, prefix, fuzzy and range queries
 * through the analyzer of their field, which the plain parser leaves as typed. So "Café*" finds
 * what the index holds as "cafe...". Each part of a term between wildcards is analyzed on its own
 * and the wildcards are kept; where the analyzer makes several tokens of a part the first is used,
 * where it makes none the part stays as typed.
 */
public class AnalyzingMultiFieldQueryParser extends MultiFieldQueryParser {

    public AnalyzingMultiFieldQueryParser(String[] fields, Analyzer analyzer) {
        super(fields, analyzer);
    }

    @Override
    protected Query getWildcardQuery(String field, String termStr) throws ParseException {
        if (field == null) {
            // The parent asks again once per field.
            return super.getWildcardQuery(field, termStr);
        }
        StringBuilder analyzed = new StringBuilder();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < termStr.length(); i++) {
            char c = termStr.charAt(i);
            if (c == '*' || c == '?') {
                analyzed.append(analyze(field, chunk.toString()));
                chunk.setLength(0);
                analyzed.append(c);
            } else {
                chunk.append(c);
            }
        }
        analyzed.append(analyze(field, chunk.toString()));
        return super.getWildcardQuery(field, analyzed.toString());
    }

    @Override
    protected Query getPrefixQuery(String field, String termStr) throws ParseException {
        if (field == null) {
            return super.getPrefixQuery(field, termStr);
        }
        return super.getPrefixQuery(field, analyze(field, termStr));
    }

    @Override
    protected Query getFuzzyQuery(String field, String termStr, float minSimilarity) throws ParseException {
        if (field == null) {
            return super.getFuzzyQuery(field, termStr, minSimilarity);
        }
        return super.getFuzzyQuery(field, analyze(field, termStr), minSimilarity);
    }

    @Override
    protected Query getRangeQuery(String field, String part1, String part2, boolean inclusive) throws ParseException {
        if (field == null) {
            return super.getRangeQuery(field, part1, part2, inclusive);
        }
        return super.getRangeQuery(field, analyze(field, part1), analyze(field, part2), inclusive);
    }

    /**
     * The first token the analyzer of the field makes of the text; the text itself if it makes
     * none.
     */
    private String analyze(String field, String text) throws ParseException {
        if (text.length() == 0) {
            return text;
        }
        TokenStream stream = getAnalyzer().tokenStream(field, new StringReader(text));
        try {
            Token token = stream.next();
            return token == null ? text : token.term();
        } catch (IOException e) {
            throw new ParseException("Cannot analyze term '" + text + "': " + e.getMessage());
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                // nothing was written, nothing to keep
            }
        }
    }
}
