/*
 * ROME module parser that turns an Atom entry's wis-file child elements into a
 * WisFSOpenSearchModule. ROME selects it by the URI returned from getNamespaceUri.
 */
package com.norvatro.assistant.search.core.server.remote.rome;

import com.sun.syndication.io.ModuleParser;

import java.util.List;

import org.jdom.Element;

public class WisFSOpenSearchModuleParser implements ModuleParser {

	public String getNamespaceUri() {
		return WisFSOpenSearchModule.URI;
	}

	public WisFSOpenSearchModule parse( Element element ) {
		return parse( element.getChildren() );
	}

	public WisFSOpenSearchModule parse(List<Element> elements) {
		// When no child is in the namespace, null is returned and the entry gets no module of this
		// kind.
		if ( !ParserUtils.hasNamespace( elements, WisFSOpenSearchModule.NS ) ) {
			return null;
		}

		WisFSOpenSearchModuleImpl module = new WisFSOpenSearchModuleImpl();
		Element element = ParserUtils.getElement( elements, "version", WisFSOpenSearchModule.NS );
		if ( element != null ) {
			module.setVersion( element.getText() );
		}
		element = ParserUtils.getElement( elements, "size", WisFSOpenSearchModule.NS );
		if ( element != null ) {
			// size must be decimal text; otherwise Long.parseLong throws NumberFormatException.
			module.setSize( Long.parseLong( element.getText() ) );
		}
		element = ParserUtils.getElement( elements, "path", WisFSOpenSearchModule.NS );
		// Unlike version and size, path and fileName are read without a null check, so the entries
		// are expected to contain them.
		module.setPath( element.getText() );
		element = ParserUtils.getElement( elements, "fileName", WisFSOpenSearchModule.NS );
		module.setFileName( element.getText() );
		return module;
	}
}
