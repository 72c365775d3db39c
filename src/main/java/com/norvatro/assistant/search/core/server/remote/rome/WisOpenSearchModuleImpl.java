/*
 * Plain bean holding the wis module values (type, matching fields, id) for one Atom entry.
 */
package com.norvatro.assistant.search.core.server.remote.rome;

import com.sun.syndication.feed.module.ModuleImpl;

import java.util.Set;

/**
 * Implementation of WisOpenSearchModule interface.
 */
public class WisOpenSearchModuleImpl extends ModuleImpl implements WisOpenSearchModule {

    private String type;
    private Set<String> matchingFields;
    private String wisId;

    public WisOpenSearchModuleImpl() {
        // ModuleImpl is given the implementing class and the namespace URI that identify this
        // module to ROME.
        super( WisOpenSearchModuleImpl.class, WisOpenSearchModule.URI );
    }

    public String getType() {
        return type;
    }

    public void setType( String type ) {
        this.type = type;
    }

    public Set<String> getMatchingFields() {
        return matchingFields;
    }

    public void setMatchingFields( Set<String> matchingFields ) {
        this.matchingFields = matchingFields;
    }

    public String getWisId() {
        return wisId;
    }

    public void setWisId( String id ) {
        this.wisId = id;
    }

    @Override
    public void copyFrom( Object object ) {
        // Casts the argument, so anything that is not a WisOpenSearchModule throws
        // ClassCastException. The matching-field set is shared by reference, not copied.
        WisOpenSearchModule module = (WisOpenSearchModule) object;

        this.setType( module.getType() );
        this.setMatchingFields( module.getMatchingFields() );
        this.setWisId( module.getWisId() );
    }

    @Override
    public Class<?> getInterface() {
        return WisOpenSearchModule.class;
    }
}
