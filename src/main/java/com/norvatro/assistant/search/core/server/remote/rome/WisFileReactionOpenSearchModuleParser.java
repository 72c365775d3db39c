/*
 * ROME module parser that builds a WisFileReactionOpenSearchModule from an entry's
 * wis-file-reaction children. Both values are kept as raw text.
 */
package com.norvatro.assistant.search.core.server.remote.rome;

import com.sun.syndication.io.ModuleParser;

import java.util.List;

import org.jdom.Element;

/**
 * Parses WisFileReactionModules.
 */
public class WisFileReactionOpenSearchModuleParser implements ModuleParser {

    public String getNamespaceUri() {
        return WisFileReactionOpenSearchModule.URI;
    }

    public WisFileReactionOpenSearchModule parse( Element element ) {
        return parse( element.getChildren() );
    }

    public WisFileReactionOpenSearchModule parse(List<Element> elements) {
        // When no child is in this namespace, null is returned, so entries without file-reaction
        // data get no such module.
        if ( !ParserUtils.hasNamespace( elements, WisFileReactionOpenSearchModule.NS ) ) {
            return null;
        }
        WisFileReactionOpenSearchModuleImpl module = new WisFileReactionOpenSearchModuleImpl();
        // fileId and fileVersion are read without null checks, so both elements are expected
        // whenever the namespace is present.
        Element element = ParserUtils.getElement( elements, "fileId", WisFileReactionOpenSearchModule.NS );
        module.setFileId( element.getText() );
        element = ParserUtils.getElement( elements, "fileVersion", WisFileReactionOpenSearchModule.NS );
        module.setFileVersion( element.getText() );
        return module;
    }
}
