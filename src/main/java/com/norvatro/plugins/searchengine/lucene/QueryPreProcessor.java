/*
 * Rewrites a free-text query into query-parser syntax by splitting it into tokens from left to
 * right, escaping characters that are not letters, digits, whitespace or wildcards, and optionally
 * wrapping plain terms in asterisks. process() runs addAsterisksToQuery, which takes one token at
 * a time off the front of queryText using consumeToken, consumeSpecialToken (quoted or bracketed
 * spans) or consumeNestedToken (parenthesised groups). Each token is then sanitized and appended
 * to result. Parenthesised groups, and tokens rewritten in REPLACE mode, go to a child instance
 * whose parent link makes it use the root's wildcard and escape settings. Each instance works
 * once: queryText is consumed as it goes, and result is cached after the first call.
 */
package com.norvatro.plugins.searchengine.lucene;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes a text string representation of a Lucene query, escapes the characters that should not be
 * interpreted by the query parser and optionally surrounds the terms with wildcards.
 */
class QueryPreProcessor {
    private static final char END = (char)-1;
    /**
     * Compared against the whole token after lower-casing, so "AND" or "Or" match; matching tokens
     * are appended with no escaping and no wildcards.
     */
    private static final List<String> operators = new ArrayList<String>();
    static {
        operators.add("and");
        operators.add("not");
        operators.add("or");
        operators.add("&&");
        operators.add("||");
        operators.add("!");
    }

    enum EscapeMode {
        ESCAPE,
        REPLACE,
        REMOVE
    }

    /**
     * Stays null until process() runs, and then serves as the cached output.
     */
    private StringBuilder result;
    private StringBuilder token;
    /**
     * Holds only the unconsumed rest of the input; each consume method deletes what it takes from
     * the front.
     */
    private StringBuilder queryText;
    private boolean appendWildcard;
    private boolean reprocessToken = true;
    private boolean insertWildcards;
    private EscapeMode escapeMode = EscapeMode.ESCAPE;
    private QueryPreProcessor parent;

    public QueryPreProcessor(String queryText){
        this.queryText = new StringBuilder(queryText);
        // Wildcards are on by default; for a child instance this field is ignored because the
        // getters read from the parent.
        this.insertWildcards = true;
    }
    private QueryPreProcessor(String queryText, QueryPreProcessor parent){
        this(queryText);
        this.parent = parent;
    }

    /**
     * If set to true there will be a asterisk inserted at the beginning of every word that does not start with and asterisk and one inserted at the end
     * where the same is the case. Any existing asterisks will not be duplicated! <br>
     * Default: true
     * @param value
     */
    public void setInsertWildcards(boolean value){
        this.insertWildcards = value;
    }

    /**
     * @return true if asterisk are inserted at word boundaries. {@link #setInsertWildcards(boolean)}
     */
    public boolean isInsertWildcards(){
        // Delegating to the parent makes every nested processor follow the root instance's
        // settings.
        if(parent != null)
            return parent.isInsertWildcards();
        return insertWildcards;
    }

    /**
     * determines what sort of escaping should be done with chars that should be escaped. There are three dedicated modes;
     * optionally {@link #isInsertWildcards() wildcards} can be inserted as well.
     *
     * @param value
     * @see com.norvatro.plugins.searchengine.lucene.QueryPreProcessor.EscapeMode
     * @see {@link #setInsertWildcards(boolean)}
     */
    public void setEscapeMode(EscapeMode value){
        this.escapeMode = value;
    }

    /**
     * @return the current {@link EscapeMode} in use.
     * @see {@link #setEscapeMode(EscapeMode)}
     */
    public EscapeMode getEscapeMode(){
        if(parent != null)
            return parent.getEscapeMode();
        return escapeMode;
    }

    /**
     * Processes the query text on the first call and returns the processed query.
     * Later calls return the already processed result.
     */
    public String process(){
        if(this.result == null){
            addAsterisksToQuery();
            // queryText is empty once the loop ends, so this swaps in the processed text.
            this.queryText = new StringBuilder(result);
        }
        return result.toString();
    }

    private void clearToken(){
        this.token.delete(0, token.length());
    }

    /**
     * basically this is a tokenizer. But in respect of the stuff like quotes normal space would tokenize not the way
     * we want.
     */
    private void consumeToken() {
        // pos starts past index 0, so the first character is always taken; for example "foo bar"
        // gives token "foo" and leaves " bar".
        int pos = 0;
        while (++pos < queryText.length()) {
            if(isWhitespace(queryText.charAt(pos)))
                break;
        }
        this.token = new StringBuilder(queryText.substring(0, pos));
        queryText.delete(0, pos);
    }

    /**
     * The search for the closer starts at index 1, so the opening quote or bracket cannot close
     * itself.
     */
    private boolean consumeSpecialToken(char end) {
        boolean match = false;
        int pos = 0;
        while (++pos < this.queryText.length()) {
            char c = this.queryText.charAt(pos);
            if (c == end) {
                match = true;
                break;
            }
        }

        if (match) {
            char nextChar = ++pos < queryText.length() ? this.queryText.charAt(pos) : END;
            // A trailing modifier stays part of the token, so "\"a b\"~2 x" yields token "\"a
            // b\"~2" and leaves " x".
            if (nextChar == '~' || nextChar == '^') {
                while ((++pos < this.queryText.length()) && !isWhitespace(this.queryText.charAt(pos)));
            }
            this.token = new StringBuilder(this.queryText.substring(0, pos));
            queryText.delete(0, pos);
        }
        else {
            // With no closer, the span falls back to an ordinary whitespace-delimited token.
            consumeToken();
        }

        return match;
    }

    private boolean consumeNestedToken(){
        boolean match = false;
        // level counts the inner '(' still open, so only the ')' seen at level 0 closes the group.
        int level = 0;
        int pos = 0;
        while(++pos < queryText.length()) {
            char c = queryText.charAt(pos);
            if (c == ')') {
                if (level == 0) {
                    match = true;
                    break;
                }
                else level--;
            }
            else if (c == '(') {
                ++level;
            }
        }

        if (match) {
            if (pos > 1) {
                // The token excludes both parentheses; for "(a (b)) c" it becomes "a (b)" and " c"
                // remains.
                this.token = new StringBuilder(queryText.substring(1, pos));
            }
            else{
                clearToken();
            }
            // The pre-increment also deletes the closing parenthesis.
            queryText.delete(0, ++pos);
        }
        else {
            consumeToken();
        }

        return match;
    }

    private void consumeChar(int pos){
        this.queryText.delete(pos, pos+1);
    }

    private void consumeChar(){
        consumeChar(0);
    }

    private void addAsterisksToQuery() {
        result = new StringBuilder();
        token = new StringBuilder();

        // Every branch deletes at least one character, so the loop always ends.
        while (this.queryText.length() > 0) {
            this.reprocessToken = false;
            this.appendWildcard = false;

            char c = this.queryText.charAt(0);

            if (isWhitespace(c)) {
                this.consumeChar();
                // Runs of whitespace collapse to one space, and no leading space is written.
                if (result.length() > 0 && result.charAt(result.length() - 1) != ' ')
                    result.append(' ');

                continue;
            }
            switch (c) {
                case '-':
                case '+':
                case '!':
                    // Prefix operators are copied as they are and the term that follows is handled
                    // on its own, so "-foo" becomes "-*foo*".
                    this.consumeChar();
                    this.result.append(c);
                    continue;
                case '"':
                case '{':
                case '[':
                    // Quoted and range tokens leave appendWildcard false, so they never get
                    // asterisks.
                    consumeSpecialToken(getCorrespondingSurroundChar(c));
                    break;
                case '(':
                    if (consumeNestedToken()) {
                        // The group's content is processed by a child and put back in parentheses
                        // without being sanitized here; "()" yields "()".
                        String subQuery = new QueryPreProcessor(token.toString(), this).process();
                        result.append('(').append(subQuery).append(')');
                        continue;
                    }
                    // An unmatched '(' is treated as a plain term, and its parenthesis is escaped
                    // later.
                    this.appendWildcard = true;
                    break;
                default:
                    consumeToken();
                    this.appendWildcard = true;
                    break;
            }

            if (token.length() > 0) {
                if (!isQueryOperator()) {
                    sanitizeToken();
                    if (this.appendWildcard && (token.length() > 0)) {
                        appendWildCard();
                    }
                }

                if (token.length() > 0) {
                    // In REPLACE mode a token that received '?' replacements is run once more
                    // through a child processor.
                    if (reprocessToken) {
                        QueryPreProcessor processor = new QueryPreProcessor(token.toString(), this);
                        this.token = new StringBuilder(processor.process());
                    }
                    if (token.length() > 0)
                        result.append(token);
                }
            }
        }

        // Whitespace at the end of the input leaves at most one trailing space, which is removed
        // here.
        if (result.length() > 0 && result.charAt(result.length() - 1) == ' ') {
            result.deleteCharAt(result.length() - 1);
        }
    }

    private void sanitizeToken() {
        if (token.length() == 0) return;

        StringBuilder sb = new StringBuilder();
        int endIndex = token.length() - 1;
        int index1 = token.lastIndexOf("~");
        int index2 = token.lastIndexOf("^");

        // Both indexes can only be equal at -1, so this checks that at least one modifier exists;
        // the later one is used.
        if (index1 != index2 && (index1 != -1 || index2 != -1)) {
            int index = Math.max(index1, index2);
            // A '~' at the very end is left out of escaping and suppresses the wildcard.
            if (index == endIndex) {
                // A bare '^' has no boost value and is escaped like any other character instead.
                if (token.charAt(index) == '~') {
                    appendWildcard = false;
                    --endIndex;
                }
            }
            else if (Character.isDigit(token.codePointAt(index + 1))) {
                String remaining = token.substring(index + 1);
                char c = token.charAt(index);
                // A boost such as "foo^2.5" keeps "^2.5" unescaped. A '~' needs an integer or a
                // value strictly between 0 and 1, so "foo~0.8" is kept but "foo~1.5" is escaped
                // like other text.
                if ((c == '^') && isDouble(remaining)) {
                    appendWildcard = false;
                    endIndex = index - 1;
                } else if ((c == '~') && (isInteger(remaining) || isDoubleAndBetween(remaining, 0, 1))) {
                    appendWildcard = false;
                    endIndex = index - 1;
                }
            }
        }

        // nothing is left before the modifier
        if (endIndex < 0) {
            clearToken();
            return;
        }

        Character start = token.charAt(0);
        Character end = token.charAt(endIndex);
        boolean includeBounds = true;

        if (correspondingSurroundChars(start, end)) {
            // A complete range such as "[a TO b]" is returned unchanged, modifier included.
            if ('[' == start || '{' == start) {
                return;
            }
            if ('"' == start) {
                // Quotes are copied as they are while the text between them is still escaped.
                includeBounds = false;
            }
        }

        boolean escaped = false;
        // Stays true unless some kept character is not a wildcard; for example "#$" drops the
        // whole token even in ESCAPE mode.
        boolean escapeAll = true;

        for (int i = 0; i <= endIndex; ++i) {
            char c = token.charAt(i);
            if (!(includeBounds) && (i == 0 || i == endIndex)) {
                sb.append(c);
                continue;
            }
            // nextCodePoint and nextChar refer to position i + 1
            int nextCodePoint = (i < endIndex) ? token.codePointAt(i+1) : (char)65535;
            char nextChar = (i < endIndex) ? token.charAt(i+1) : END;

            if (c == '\\') {
                if (!(escaped)) {
                    if (nextChar != END){
                        // A backslash before a character that will itself be escaped is dropped,
                        // so "a\-b" stays "a\-b" instead of doubling; any other backslash is
                        // escaped.
                        if (!(shouldEscape(nextCodePoint, nextChar)))
                            sb.append(escape(c));
                    }
                    else
                        sb.append(escape(c));
                }
            }
            else {
                int codePoint = token.codePointAt(i);

                // A surrogate pair is handled as one character.
                if (Character.isSupplementaryCodePoint(codePoint)) {
                    ++i;
                    if (!shouldEscape(codePoint, c)) {
                        sb.append(c).append(token.charAt(i));
                        escapeAll = false;
                    }
                    else if (getEscapeMode() == EscapeMode.ESCAPE) {
                        sb.append(escape(c)).append(token.charAt(i));
                    }
                    else {
                        sb.append(escape(c));
                    }
                    continue;
                }

                // A wildcard followed by '*' is skipped, so "a**b" becomes "a*b".
                if (!isWildcard(c) || nextChar != '*') {
                    // A '?' right after '*' is dropped, so "a*?b" also becomes "a*b".
                    if (c == '?' && (i > 0) && token.charAt(i-1) == '*') {
                        continue;
                    }

                    if (shouldEscape(codePoint, c)) {
                        if (!(escaped)) {
                            sb.append(escape(c));
                        }
                    }
                    else if (!(isWhitespace(c)) || (!(nextChar == END))
                            && (!(isWhitespace(nextChar)))) {
                        sb.append(c);
                        if (!(isWildcard(c)))
                            escapeAll = false;
                    }
                }
            }
        }

        if (escapeAll)
            clearToken();
        else {
            // Puts back the modifier suffix that was cut off before escaping, such as "^2.5".
            if (endIndex < token.length() - 1)
                sb.append(token.substring(endIndex + 1));
            token = sb;
        }
    }

    private boolean isDoubleAndBetween(String s, double lower, double upper){
        try{
            double d = Double.parseDouble(s);
            // Both bounds are exclusive, so "0" and "1" fail here even though "1" passes
            // isInteger.
            return d > lower && d < upper;
        }
        catch(NumberFormatException e){
            return false;
        }
    }

    private boolean isInteger(String s){
        try{
            Integer.parseInt(s);
            return true;
        }
        catch(NumberFormatException e){
            return false;
        }
    }

    private boolean isDouble(String s){
        try{
            Double.parseDouble(s);
            return true;
        }
        catch(NumberFormatException e){
            return false;
        }
    }

    /**
     * Returns the replacement text for one character; REPLACE also marks the token for
     * reprocessing.
     */
    private String escape(char c){
        switch(getEscapeMode()){
            case ESCAPE:
                return "\\"+c;
            case REMOVE:
                return "";
            case REPLACE:
                reprocessToken = true;
                return "?";
            default:
                //shouldn't happen
                throw new IllegalStateException();
        }
    }

    /**
     * Works on token in place and returns how much its length changed (+1, 0 or -1), so a caller
     * walking indexes can adjust its position.
     */
    private int escapeCharAt(int index){
        switch(getEscapeMode()){
            case ESCAPE:
                token.insert(index, '\\');
                return 1;
            case REPLACE:
                token.setCharAt(index, '?');
                reprocessToken = true;
                return 0;
            case REMOVE:
                token.deleteCharAt(index);
                return -1;
            default:
                throw new IllegalStateException();
        }
    }

    private boolean shouldEscape(int codePoint, char c) {
        if(isWhitespace(c))
            return false;
        if(isWildcard(c))
            return false;
        // Any character other than a letter, a digit, the four whitespace characters, '*' and '?'
        // is escaped, including '~', '^' and quotes.
        return !Character.isLetterOrDigit(codePoint);
    }

    private boolean isWhitespace(char c) {
        // Only these four count as whitespace; other Unicode spaces are escaped.
        switch (c) {
            case '\t':
            case '\n':
            case '\r':
            case ' ':
                return true;
        }

        return false;
    }

    private boolean correspondingSurroundChars(char open, char close) {
        return close == getCorrespondingSurroundChar(open);
    }

    private char getCorrespondingSurroundChar(char c) {
        switch (c) {
            case '{':
                return '}';
            case '[':
                return ']';
            case '"':
                return c;
        }

        // Any other opener yields END, which no character in a token is expected to match.
        return END;
    }

    private void appendWildCard() {
        if(!isInsertWildcards())
            return;
        if (token.length() == 0)
            return;
        if (isQueryOperator())
            return;
        if (tokenQuoted())
            return;

        // Asterisks are added only at ends that are not already wildcards: "foo" becomes "*foo*"
        // and "?oo" becomes "?oo*".
        if (!(isWildcard(token.charAt(0)))) {
            token.insert(0, '*');
        }

        if (!(isWildcard(token.charAt(token.length() - 1)))) {
            token.append('*');
        }
    }

    private boolean tokenQuoted() {
        // Only the last character is checked, so any token ending in a quote gets no wildcards.
        return token.charAt(token.length() - 1) == '"';
    }

    private boolean isWildcard(char c) {
        return (c == '*') || (c == '?');
    }

    private boolean isQueryOperator() {
        return operators.contains(token.toString().toLowerCase());
    }
}
