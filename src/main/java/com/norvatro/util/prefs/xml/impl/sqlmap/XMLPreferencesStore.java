/*
 * Serves preferences from a DOM Document fixed at construction, and on each write hands the
 * document to a persister that callers may swap at any time.
 */
package com.norvatro.util.prefs.xml.impl.sqlmap;

import com.norvatro.util.prefs.xml.AbstractXMLPreferencesStore;
import com.norvatro.util.prefs.xml.XMLPreferencesConverter;

import java.util.prefs.BackingStoreException;

import org.w3c.dom.Document;

public class XMLPreferencesStore extends AbstractXMLPreferencesStore
{

    private XMLDocumentPersister persister;
    /**
     * Returned unchanged by every loadXml call; it is null when the one-argument constructor was
     * used.
     */
    private final Document document;

    public XMLPreferencesStore(XMLDocumentPersister persister)
    {
        this(persister, null);
    }

    public XMLPreferencesStore(XMLDocumentPersister persister, Document document)
    {
        super(new XMLPreferencesConverter());
        this.persister = persister;
        this.document = document;
    }

    public XMLDocumentPersister getPersister()
    {
        return persister;
    }

    public void setPersister(XMLDocumentPersister persister)
    {
        this.persister = persister;
    }

    protected Document loadXml()
    {
        return document;
    }

    protected void writeXml(Document document) throws BackingStoreException
    {
        // A persister must be set before any write reaches this point, as the call goes to it
        // directly.
        persister.persist(document);
    }
}
