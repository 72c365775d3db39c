package com.norvatro.plugins.searchengine.parsers;

import java.io.ByteArrayInputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * A dummy resolver that will not resolve any entities, but simply return an empty entity.
 */
public class EmptyEntityResolver implements EntityResolver {
    
    /**
     * The class holds no state, so one shared instance serves all callers.
     */
    public static final EntityResolver INSTANCE = new EmptyEntityResolver();
    
    private static final byte[] EMPTY_DOCUMENT_BYTES = "<?xml version='1.0' encoding='UTF-8'?>".getBytes();
    
    private EmptyEntityResolver() {
        /* no-one is allowed to create an instance */
    }

    /**
     * We return an array of bytes that contains a skeleton xml doc
     * instead of the requested entity.
     */
    public InputSource resolveEntity(String publicId, String systemId) {
        // Returns a new stream on each call, since the parser consumes it. The requested entity is
        // never fetched; a bare XML declaration is parsed in its place.
        return new InputSource(new ByteArrayInputStream(EMPTY_DOCUMENT_BYTES));
    }

}
