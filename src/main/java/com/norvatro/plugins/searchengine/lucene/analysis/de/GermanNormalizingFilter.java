package com.norvatro.plugins.searchengine.lucene.analysis.de;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;

/**
 * Converts German umlauts to normal characters. In addition to the converted tokens(s), the
 * original token(s) are added to the token stream. 
 * -) ä => ae
 * -) ö => oe
 * -) ü => ue
 */
public class GermanNormalizingFilter extends TokenFilter {

    private static final Map<Character, String> normTable = new HashMap<Character, String>();
    
    /**
     * The pending normalized variant. While it is non-null, the next call returns it before
     * reading more input.
     */
    private Token normToken;
    
    static {
        // Only lower-case umlauts are keys, so upper-case umlauts produce no variant.
        normTable.put('ä', "ae");
        normTable.put('ö', "oe");
        normTable.put('ü', "ue");
    }
    
    protected GermanNormalizingFilter(TokenStream input) {
        super(input);
    }
    
    @Override
    public Token next() throws IOException {
        if (normToken != null) {
            Token result = normToken;
            normToken = null;
            return result;
        } else {
            Token originalToken = input.next();
            if (originalToken == null) return null;
            String norm = normalize(originalToken.termText());
            if (norm != null) {
                normToken = new Token(norm, originalToken.startOffset(), originalToken.endOffset(), originalToken.type());
                // Increment 0 places the variant at the same position as the original, so either
                // spelling matches there.
                normToken.setPositionIncrement(0);
            }
            // The original is returned first, and the variant follows on the next call.
            return originalToken;
        }
    }
    
    /**
     * Converts German special chars. Returns null if no conversion took place.
     */
    private String normalize(String str) {
        StringBuffer buff = new StringBuffer(str);
        int adjustIndex = 0; // Index to correct when a replacement will change position in the String.
        boolean normalized = false;
        
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            
            final String norm = normTable.get(c);
            if (norm != null) {
                buff.replace(i + adjustIndex, 
                             i + adjustIndex + 1, 
                             norm);
                // Keeps indexes into buff in step with chars after a replacement grows the text.
                // For example, in "öü" the ü at i=1 is replaced at buff index 2, giving "oeue".
                adjustIndex += norm.length() - 1;
                normalized = true;
            }
        }
        
        if (!normalized) {
            return null;
        } else {
            return buff.toString();
        }
    }
}
