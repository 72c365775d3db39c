package com.norvatro.assistant.search.core.server.remote;

import com.norvatro.assistant.search.core.SearchResultItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains a ResultItemParser for each SearchResultItem.Type that can be parsed.
 */
public class ResultItemParsers {
    /**
     * Holds at most one parser per type.
     */
    private Map<SearchResultItem.Type,ResultItemParser> parsers = new HashMap<SearchResultItem.Type,ResultItemParser>();

    /**
     * Add a parser for the given type.
     *
     * @param parser the parser to add.
     */
    public void addParser( ResultItemParser parser ) {
        // A parser whose type is already registered replaces the earlier one.
        parsers.put(parser.getType(),parser);
    }

    /**
     * Get a parser from the given type.
     *
     * @param type the type to parse.
     *
     * @return the corresponding parser, or null if none has been found.
     */
    public ResultItemParser getParser( SearchResultItem.Type type ) {
        return parsers.get(type);
    }

    /**
     * Create a ResultItemParsers object with the default mappings.
     *
     * @return the default ResultItemParsers.
     */
    public static ResultItemParsers createDefault() {
        ResultItemParsers result = new ResultItemParsers();

        // If two of these report the same type, the one added later wins.
        result.addParser( new FileReactionResultItemParser() );
        result.addParser( new FileResultItemParser() );
        result.addParser( new DirectoryResultItemParser() );

        return result;
    }
}
