/*
 * Lets a synchronizer descriptor's XML configuration be saved back to the database. When the
 * configuration is read, constructPersister takes the descriptor id from the result column and
 * builds a persister bound to that id. Later, when the preferences are stored, the persister turns
 * the XML document into a string and writes it through EntitySynchronizerDescriptorDao, using the
 * descriptor fetched from the user management descriptor factory. The id is the only state each
 * persister keeps.
 */
package com.norvatro.plugins.usermanagement.sync.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.norvatro.entity.sync.EntitySynchronizerDescriptor;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.sync.EntitySynchronizerDescriptorDao;
import com.norvatro.plugins.usermanagement.sync.EntitySynchronizerDescriptorFactory;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.dao.impl.sqlmap.CallbackException;
import com.norvatro.util.prefs.xml.impl.sqlmap.XMLDocumentPersister;
import com.norvatro.util.prefs.xml.impl.sqlmap.XMLStorablePreferencesHandler;
import com.norvatro.util.xml.XmlUtilities;

import java.sql.SQLException;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Document;

/**
 * Persists configuration changes to {@link com.norvatro.entity.sync.EntitySynchronizerDescriptor} in database.
 *
 */
public class EntitySynchronizerDescriptorConfigHandler extends XMLStorablePreferencesHandler {

    @Override
    protected XMLDocumentPersister constructPersister(ResultGetter getter) throws SQLException {
        // A SQL NULL would read here as 0, so wasNull is checked to keep a missing id apart from a
        // real id of 0. A missing id raises CallbackException rather than binding a persister to a
        // descriptor that does not exist.
        int descriptorId = getter.getInt();
        if (getter.wasNull()) {
            throw new CallbackException("Descriptor id is null");
        }
        return new DescriptorConfigurationPersister(descriptorId);
    }

    private static class DescriptorConfigurationPersister implements XMLDocumentPersister {

        private final int descriptorId;

        public DescriptorConfigurationPersister(int descriptorId) {
            this.descriptorId = descriptorId;
        }

        /**
         * The descriptor is fetched again on each persist instead of being held, so the write uses
         * whatever the factory returns at that moment.
         */
        public void persist(Document document) throws BackingStoreException {
            getDao().updateConfig(getDescriptor(), toString(document));
        }

        private EntitySynchronizerDescriptor getDescriptor() {
            return getFactory().getSynchronizerDescriptor(descriptorId);
        }

        /**
         * Any failure during serialization is wrapped in BackingStoreException, the only checked
         * exception persist declares.
         */
        private static String toString(Document document) throws BackingStoreException {
            try {
                return XmlUtilities.xml2string(document);
            } catch (Exception e) {
                throw new BackingStoreException(e);
            }
        }

        private static EntitySynchronizerDescriptorDao getDao() {
            return DaoConfigurator.getDao(EntitySynchronizerDescriptorDao.class);
        }

        private static EntitySynchronizerDescriptorFactory getFactory() {
            // The factory is reached through the user management singleton on each call, so it
            // must be available whenever a configuration is saved.
            return UserManagement.getInstance().getSynchronizationController().getSynchronizerDescriptorFactory();
        }
    }
}
