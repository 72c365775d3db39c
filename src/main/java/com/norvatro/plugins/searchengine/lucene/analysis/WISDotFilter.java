package com.norvatro.plugins.searchengine.lucene.analysis;

import java.io.IOException;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;

/**
 * TokenFilter that splits a compound noun that has its parts separated by dots. For example,
 * "First.Second.Third" will be translated to the following tokens: "First.Second.Third" "First"
 * "Second" "Third". All generated tokens share the offsets and type of the original token.
 */
public class WISDotFilter extends TokenFilter {
    /**
     * Holds the current upstream token. Its term buffer is read again on later calls, so callers
     * must pass a different Token as result.
     */
    private Token origToken = new Token();
    /**
     * Index just before the next part to emit. Before any part is emitted it sits just before the
     * first non-dot character.
     */
    private int pos = -1;
    /**
     * When true, the next call pulls a new token from input instead of emitting another part.
     */
    private boolean nextToken = true;

    public WISDotFilter(TokenStream input) {
        super(input);
    }

    /**
     * @param result
     *            A Token object to populate
     * @return A result that represents the next token. If no more tokens are available, null.
     * @throws IOException
     */
    @Override
    public Token next(Token result) throws IOException {
        if (nextToken) {
            nextToken = false;
            origToken = input.next(origToken);
            pos = -1;

            if (origToken == null) {
                return null;
            }

            char[] termBuffer = origToken.termBuffer();
            int termLength = origToken.termLength();

            int start = 0;
            int end = termLength;

            // Skip all starting dots
            start = skip(termBuffer, '.', start, end);
            pos = start - 1;

            // Find first dot
            int index = indexOf(termBuffer, '.', start, end);

            // The first call emits the whole term with leading and trailing dots trimmed. For
            // example, "First.Second.Third" gives the whole term here, then "First", "Second" and
            // "Third" on later calls.
            if (index != -1) {
                // We found a first dot --> We can split the compound word

                // Skip all ending dots
                end = skipReverse(termBuffer, '.', index - 1, end);

                if (index < end) {
                    // If we have First.Second, make sure we leave that option open
                    // otherwise, the dot will be immediately skipped
                    end++;
                } else {
                    // We don't have First.Second, only a First
                    nextToken = true;
                    // Only the text before the dot is emitted. For example, "First." and "First.."
                    // give just "First".
                    end = index;
                }
            } else if (start != 0) {
                // We want to 'strip' the dots but we don't need to split
                // The subToken will look okay for the first call
                nextToken = true;
            }

            // else: index == -1, we were unable to split
            // the subToken will look okay for the first call
            subToken(termBuffer, result, start, end);
            // A term that is all dots yields one empty token here.
            return result;
        } else {
            // we should split 'more' within the compound word
            char[] termBuffer = origToken.termBuffer();
            int termLength = origToken.termLength();

            // Find first dot
            int firstDot = indexOf(termBuffer, '.', pos + 1, termLength);

            if (firstDot != -1) {
                // We found a dot, split here
                subToken(termBuffer, result, pos + 1, firstDot);

                // Skip all dots
                firstDot = skip(termBuffer, '.', firstDot, termLength);

                // Trailing dots after the last part end this term here, so no empty part follows.
                // For example, "First.Second." stops after "Second".
                if (firstDot == termLength) {
                    // if there are no more parts to split, get the next token
                    nextToken = true;
                }

                // In "First.Second.Third", after "First" pos is 5, so the next search starts at 6.
                pos = firstDot - 1;
                return result;
            } else {
                // No dots left, get the next token
                if (pos == -1) {
                    // We were unable to split in the first place, so call this
                    // method again to return the next token
                    nextToken = true;
                } else if (pos < termLength) {
                    // We still have some part to return
                    subToken(termBuffer, result, pos + 1, termLength);

                    // Next token should be new
                    nextToken = true;
                    return result;
                }

                // Reached for a term with no dot: the extra call finds nothing, and the recursion
                // moves on to the next upstream token.
                return next(result);
            }
        }
    }

    /**
     * Returns index of a char in a char[], or -1 if it is not found.
     */
    private int indexOf(final char[] buffer, final char c, final int start, final int end) {
        for (int i = start; i < end; i++) {
            if (buffer[i] == c) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Skips all c's in buffer.
     */
    private int skip(final char[] buffer, final char c, final int start, final int end) {
        for (int i = start; i < end; i++) {
            if (buffer[i] != c) {
                return i;
            }
        }
        return end;
    }

    /**
     * Skips all c's in buffer, reversely.
     */
    private int skipReverse(final char[] buffer, final char c, final int start, final int end) {
        // Returns the index of the last non-c char, which is inclusive and not an exclusive end.
        // If every char is c, it returns end instead.
        for (int i = end - 1; i >= start; i--) {
            if (buffer[i] != c) {
                return i;
            }
        }
        return end;
    }

    /**
     * Initializes a token with the given start and end parameters.
     */
    private void subToken(final char[] termBuffer, final Token t, final int start, final int end) {
        // clear() resets the position increment, so each part takes its own position instead of
        // stacking on the whole term.
        t.clear();
        // Every part keeps the offsets of the whole source term, not of its own slice.
        t.setStartOffset(origToken.startOffset());
        t.setEndOffset(origToken.endOffset());
        t.setType(origToken.type());
        int len = end - start;
        // The returned array may be larger than len; setTermLength bounds the term.
        char[] newTermBuffer = t.resizeTermBuffer(len);
        System.arraycopy(termBuffer, start, newTermBuffer, 0, len);
        t.setTermLength(len);
    }
}
