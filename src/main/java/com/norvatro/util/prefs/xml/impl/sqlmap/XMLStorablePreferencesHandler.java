/*
 * Maps Preferences to and from one VARCHAR column holding XML for iBATIS. Reading parses the
 * column text into a DOM document and loads it through a new XMLPreferencesStore whose persister a
 * subclass builds from the row being read. Writing reuses the store behind a StorablePreferences
 * when that is an XMLPreferencesStore, or else a new one. It swaps in a capturing persister,
 * flushes, and writes the captured document as a string. Failures while converting are rethrown as
 * CallbackException.
 */
package com.norvatro.util.prefs.xml.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.norvatro.services.dao.impl.sqlmap.CallbackException;
import com.norvatro.services.dao.impl.sqlmap.MultiColumnTypeHandler;
import com.norvatro.util.prefs.PreferencesStore;
import com.norvatro.util.prefs.StorablePreferences;
import com.norvatro.util.xml.XmlHelper;
import com.norvatro.util.xml.XmlUtilities;

import java.io.StringReader;
import java.sql.SQLException;
import java.sql.Types;
import java.util.prefs.Preferences;

import org.w3c.dom.Document;

public abstract class XMLStorablePreferencesHandler extends MultiColumnTypeHandler
{
    /**
     * Called for each non-null value read, with that row's getter, to supply the persister of the
     * store built for it.
     */
    protected abstract XMLDocumentPersister constructPersister(ResultGetter getter) throws SQLException;

    @Override
    public Object getResult(ResultGetter getter)
    {
        try
        {
            final String xml = getter.getString();
            if (xml == null)
            {
                // A NULL column becomes a null result, and no store is built.
                return null;
            }
            return createStore(xml, getter).load();
        }
        catch (Exception e)
        {
            throw new CallbackException(e.getMessage(), e);
        }
    }

    @Override
    public void setParameter(ParameterSetter setter, Object parameter) throws SQLException
    {
        if (parameter == null)
        {
            setter.setNull(Types.VARCHAR);
        }
        else
        {
            final Preferences prefs = (Preferences) parameter;
            XMLPreferencesStore xmlStore = null;
            if (prefs instanceof StorablePreferences)
            {
                final PreferencesStore store = StorablePreferences.class.cast(prefs).getStore();
                if (store instanceof XMLPreferencesStore)
                {
                    xmlStore = XMLPreferencesStore.class.cast(store);
                }
            }
            if (xmlStore == null)
            {
                // Preferences of any other kind get a throwaway store, built without a persister
                // or document; its persister is replaced just below.
                xmlStore = new XMLPreferencesStore(null);
            }

            // temporarily capture the flushed document instead of persisting it
            final XMLDocumentPersister orgPersister = xmlStore.getPersister();
            // The flush is meant to reach writeXml, which passes the document to this persister
            // rather than saving it; the captured document is then turned into the parameter
            // string.
            final ParameterSetterPersister persister = new ParameterSetterPersister();
            xmlStore.setPersister(persister);
            try
            {
                xmlStore.flush(prefs);

                final String xml = XmlUtilities.xml2string(persister.getDocument());
                setter.setString(xml);
            }
            catch (Exception e)
            {
                throw new CallbackException(e.getMessage(), e);
            }
            finally
            {
                // Puts the store's own persister back even when the flush fails, so a shared store
                // keeps saving to its earlier target afterwards.
                xmlStore.setPersister(orgPersister);
            }
        }
    }

    private PreferencesStore createStore(final String xml, final ResultGetter getter) throws Exception
    {
        final Document xmlDocument = new XmlHelper(new StringReader(xml)).getOwnerDocument();
        return new XMLPreferencesStore(constructPersister(getter), xmlDocument);
    }

    @Override
    public Object valueOf(String s)
    {
        // Returns the text unchanged rather than a Preferences object.
        return s;
    }

    /**
     * Keeps only the last document given to persist, so the handler can read it back after the
     * flush.
     */
    private static class ParameterSetterPersister implements XMLDocumentPersister
    {
        private Document document;

        public void persist(Document document)
        {
            this.document = document;
        }

        public Document getDocument()
        {
            return document;
        }
    }
}
