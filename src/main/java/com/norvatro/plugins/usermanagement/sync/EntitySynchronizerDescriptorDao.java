package com.norvatro.plugins.usermanagement.sync;

import com.ibatis.dao.client.Dao;
import com.norvatro.entity.sync.EntitySynchronizerDescriptor;
import com.norvatro.plugins.usermanagement.unit.api.Unit;

import java.util.Collection;

/**
 * Data access object for storing and retrieving of {@link EntitySynchronizerDescriptorImpl}s.
 */
public interface EntitySynchronizerDescriptorDao extends Dao {

    /**
     * Returns synchronizer descriptor with given id, or <code>null</code> if no such
     * synchronizer descriptor exists.
     */
    public EntitySynchronizerDescriptorImpl get(int id);

    /**
     * Returns a <code>Collection</code> of all synchronizer descriptors.
     */
    public Collection<EntitySynchronizerDescriptorImpl> getAll();

    /**
     * Gets the synchronizer descriptors of the given unit.
     */
    public Collection<EntitySynchronizerDescriptorImpl> getByUnit(Unit unit);


    /**
     * Persists a new synchronizer descriptor to the data source.
     */
    public void create(EntitySynchronizerDescriptor descriptor);

    /**
     * Updates the data of an already existing and persisted synchronizer descriptor.
     */
    public void update(EntitySynchronizerDescriptor descriptor);

    /**
     * Updates already persisted synchronizer descriptor in the data source with an additional
     * configuration string.
     */
    public void updateConfig(EntitySynchronizerDescriptor descriptor, String config);

    /**
     * Removes a synchronizer descriptor from the data source.
     */
    public void delete(EntitySynchronizerDescriptor descriptor);

}
