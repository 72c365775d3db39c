/*
 * Normalizes tokens one at a time: each token from the wrapped stream is lower-cased, then each of
 * its characters is passed through replaceChar, and a new token with the resulting text is
 * returned. Letters with diacritics are folded to plain letters, and a few letters expand to two
 * letters. The input stream ends when it returns null.
 */
package com.norvatro.plugins.searchengine.lucene.analysis;

import java.io.IOException;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;

/**
 * Normalizes tokens by 'all lower case'-ing the string and replacing some
 * special chars with chars without diacritics.
 */
public class WISStandardFilter extends TokenFilter {

    public WISStandardFilter(TokenStream input) {
        super(input);
    }

    @Override
    public Token next() throws IOException {
        StringBuffer replaced = new StringBuffer();
        Token t = input.next();
        if (t == null)
            return null;

        // Lower-casing runs before replaceChar, so replaceChar only needs cases for lower-case
        // forms. For example, "Éclair" becomes "éclair" here and "eclair" after the loop.
        // toLowerCase uses the default locale.
        String s = t.termText().toLowerCase();
        for (int j = 0; j < s.length(); j++) {
            replaced.append(replaceChar(s.charAt(j)));
        }
        // Only the text and the offsets are carried over, so the input token's type is not copied
        // onto the new token.
        return new Token(replaced.toString(), t.startOffset(), t.endOffset());
    }

    /**
     * Returns a String because some letters expand to two characters. Any character without a
     * case, upper-case letters included, is returned unchanged.
     */
    public static String replaceChar(char c) {
        switch (c) {
            // Latin 1
            case '\u00E0':
            case '\u00E1':
            case '\u00E2':
            case '\u00E3':
            case '\u00E4':
            case '\u00E5':
                c = 'a';
                break;
            // Expansions make the term longer than the source text; "straße" (6 characters)
            // becomes "strasse" (7), while the offsets still point at the original span.
            case '\u00E6':
                return "ae";
            case '\u00E7':
                c = 'c';
                break;
            case '\u00E8':
            case '\u00E9':
            case '\u00EA':
            case '\u00EB':
                c = 'e';
                break;
            case '\u00EC':
            case '\u00ED':
            case '\u00EE':
            case '\u00EF':
                c = 'i';
                break;
            case '\u00F1':
                c = 'n';
                break;
            case '\u00F2':
            case '\u00F3':
            case '\u00F4':
            case '\u00F5':
            case '\u00F6':
                c = 'o';
                break;
            case '\u00F9':
            case '\u00FA':
            case '\u00FB':
            case '\u00FC':
                c = 'u';
                break;
            case '\u00FD':
            case '\u00FF':
                c = 'y';
                break;
            case '\u00DF':
                return "ss";

            // Latin extended A
            case '\u0142':
                c = 'l';
                break;
        }
        return String.valueOf(c);
    }
}
