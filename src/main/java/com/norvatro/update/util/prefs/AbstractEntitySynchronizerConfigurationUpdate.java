/*
 * Lets an update step rewrite the stored XML configuration of each entity_synchronizer row whose
 * factory class matches the given name. update selects those rows and parses each configuration
 * into preferences through an in-memory ConvertingStore. It hands the preferences to the
 * subclass's update(Preferences), then serializes them back and saves them with a prepared UPDATE
 * keyed by es_id.
 */
package com.norvatro.update.util.prefs;

import com.norvatro.jdc.resultset.JDCResultSet;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;
import com.norvatro.util.prefs.StorablePreferences;
import com.norvatro.util.prefs.xml.AbstractXMLPreferencesStore;
import com.norvatro.util.prefs.xml.XMLPreferencesConverter;
import com.norvatro.util.xml.XmlHelper;
import com.norvatro.util.xml.XmlUtilities;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.prefs.Preferences;

import org.w3c.dom.Document;

public abstract class AbstractEntitySynchronizerConfigurationUpdate extends WisUpdateAdapter
{
    private final String factoryClassname;

    public AbstractEntitySynchronizerConfigurationUpdate(String factoryClassname)
    {
        this.factoryClassname = factoryClassname;
    }

    /**
     * Called once per matching row; the changes it makes to prefs are what get saved.
     */
    protected abstract void update(Preferences prefs);

    public void update() throws UpdateException
    {
        try
        {
            JDCResultSet rs = runQuery("SELECT es_id, es_configuration FROM entity_synchronizer WHERE es_factory_classname = '" + factoryClassname
                    + "'");
            while (rs.next())
            {
                StorablePreferences prefs = convert(rs.getString(2));
                update(prefs);
                updateConfig(rs.getInt(1), convert(prefs));
            }
        }
        catch (Exception e)
        {
            throw new UpdateException("Failed to update entity synchronizer configuration", e);
        }
    }

    private StorablePreferences convert(String xml) throws Exception
    {
        ConvertingStore store = new ConvertingStore(xml);
        return (StorablePreferences) store.load();
    }

    private String convert(StorablePreferences prefs) throws Exception
    {
        // The cast holds because these preferences came from convert(String). The document is read
        // only after flush, since writeXml is where this store receives written XML.
        ConvertingStore store = (ConvertingStore) prefs.getStore();
        store.flush(prefs);
        return XmlUtilities.xml2string(store.document);
    }

    private void updateConfig(int id, String configuration) throws SQLException
    {
        Connection conn = getConnection();
        PreparedStatement stmt = conn.prepareStatement("UPDATE entity_synchronizer SET es_configuration = ? WHERE es_id = ?");
        try
        {
            stmt.setString(1, configuration);
            stmt.setInt(2, id);
            stmt.execute();
        }
        finally
        {
            stmt.close();
        }
    }

    /**
     * Preferences store backed by one in-memory DOM document instead of a file: loadXml returns
     * the parsed input and writeXml keeps whatever document is written.
     */
    private static class ConvertingStore extends AbstractXMLPreferencesStore
    {
        private Document document;

        public ConvertingStore(String xml) throws Exception
        {
            super(new XMLPreferencesConverter());
            document = new XmlHelper(new StringReader(xml)).getOwnerDocument();
        }

        protected Document loadXml()
        {
            return document;
        }

        protected void writeXml(Document document)
        {
            this.document = document;
        }
    }
}
