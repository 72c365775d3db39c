/*
 * Declares how to get a parser for a given file type.
 */
package com.norvatro.plugins.searchengine.parsers.api;

import com.norvatro.plugins.filesystem.filetypes.FileType;

public interface ParserProvider {

    public IParser getParser( FileType fileType );

}
