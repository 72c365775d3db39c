/*
 * Callback through which an XML preferences store hands over a document to save.
 */
package com.norvatro.util.prefs.xml.impl.sqlmap;

import java.util.prefs.BackingStoreException;

import org.w3c.dom.Document;

public interface XMLDocumentPersister
{
    public void persist(Document document) throws BackingStoreException;
}
