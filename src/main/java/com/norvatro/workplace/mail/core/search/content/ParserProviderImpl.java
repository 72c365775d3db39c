package com.norvatro.workplace.mail.core.search.content;

import com.norvatro.plugins.filesystem.filetypes.FileType;
import com.norvatro.plugins.searchengine.parsers.api.IParser;
import com.norvatro.plugins.searchengine.parsers.api.ParserProvider;

/**
 * Implementation of workplace-mail module's ParserProvider
 */
public class ParserProviderImpl implements ParserProvider {

    /**
     * Get the parser that can parse the content for a {@link com.norvatro.plugins.filesystem.filetypes.FileType}.
     * @param fileType The filetype that identifies the format of the content that must be parsed.
     * @return The parser or null if no parsers are configured for this type.
     */
    public IParser getParser(FileType fileType) {
        switch (fileType.getCategory()) {
            case EMAIL:
                return new EMailParser();
            default:
                return null;
        }
    }
}
