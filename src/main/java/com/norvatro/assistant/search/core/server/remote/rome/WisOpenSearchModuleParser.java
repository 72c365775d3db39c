/*
 * ROME module parser that builds a WisOpenSearchModule from an entry's wis children. type is
 * always read, while wisId and matched are set only when present.
 */
package com.norvatro.assistant.search.core.server.remote.rome;

import com.sun.syndication.io.ModuleParser;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jdom.Element;

/**
 * Parses WisOpenSearchModules.
 */
public class WisOpenSearchModuleParser implements ModuleParser {

    public String getNamespaceUri() {
        return WisOpenSearchModule.URI;
    }

    public WisOpenSearchModule parse( Element element ) {
        return parse( element.getChildren() );
    }

    public WisOpenSearchModule parse(List<Element> elements) {
        if ( !ParserUtils.hasNamespace( elements, WisOpenSearchModule.NS ) ) {
            return null;
        }
        WisOpenSearchModule module = new WisOpenSearchModuleImpl();
        Element element = ParserUtils.getElement( elements, "type", WisOpenSearchModule.NS );
        // type is read without a null check, so every entry in this namespace is expected to carry
        // it.
        module.setType( element.getText() );
        element = ParserUtils.getElement( elements, "wisId", WisOpenSearchModule.NS );
        if ( element != null ) {
            module.setWisId(element.getText());
        }
        element = ParserUtils.getElement(elements, "matched", WisOpenSearchModule.NS);
        if ( element != null ) {
            // matched holds field names separated by commas. For example, "name,contents" gives
            // the set {name, contents}.
            module.setMatchingFields(stringListToSet(element.getText()));
        }
        return module;
    }

    private Set<String> stringListToSet( String str ) {
        // Parts are not trimmed, so "name, contents" keeps the leading space in " contents".
        // Duplicate names collapse into one, and String.split drops trailing empty parts.
        String[] split = str.split(",");
        return new HashSet( Arrays.asList( split ) );
    }
}
