package com.norvatro.assistant.search.core.server.remote.rome;

import com.sun.syndication.feed.module.Module;

import java.util.Set;

import org.jdom.Namespace;

/**
 * An Atom module which describes an OpenSearch result (WiS field wis).
 */
public interface WisOpenSearchModule extends Module {
    /**
     * Specify the name of the used namespace.
     */
    public final static String URI = "http://www.vendor.example/opensearch/extension";

    /**
     * This field contains a NS instance that can be used for names that are in our namespace.
     */
    final static Namespace NS = Namespace.getNamespace("wis",URI);

    String getType();

    void setType( String type );

    /**
     * Parsed from the comma-separated "matched" element. Null when the entry has none.
     */
    Set<String> getMatchingFields();

    void setMatchingFields( Set<String> matchingFields );

    /**
     * Null when the entry has no wisId element.
     */
    String getWisId();

    void setWisId( String id );
}
