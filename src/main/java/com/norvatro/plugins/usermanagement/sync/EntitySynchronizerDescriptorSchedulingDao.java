/*
 * Declares storage operations, on the iBATIS Dao base type, for an optional synchronization
 * interval kept per descriptor: test whether one exists, read it, set it, or remove it.
 */
package com.norvatro.plugins.usermanagement.sync;

import com.ibatis.dao.client.Dao;
import com.norvatro.entity.sync.EntitySynchronizerDescriptor;

public interface EntitySynchronizerDescriptorSchedulingDao extends Dao {

    public boolean hasInterval(EntitySynchronizerDescriptor pEntitySynchronizerDescriptor);

    public int getInterval(EntitySynchronizerDescriptor pEntitySynchronizerDescriptor);

    public void setInterval(EntitySynchronizerDescriptor pEntitySynchronizerDescriptor, int pInterval);

    public void removeInterval(EntitySynchronizerDescriptor pEntitySynchronizerDescriptor);

}
