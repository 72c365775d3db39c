/*
 * A unit tied to an external source through an external key and a synchronizer descriptor. Both
 * are set only by the two-argument constructor and have no setters, so a unit built with the
 * no-arg constructor keeps them null.
 */
package com.norvatro.plugins.usermanagement.unit;

import com.norvatro.entity.sync.EntitySynchronizerDescriptor;
import com.norvatro.plugins.usermanagement.entity.ExternalEntity;
import com.norvatro.vetoable.VetoException;

public class ExternalUnit extends UnitImpl implements ExternalEntity
{
    private String externalKey;

    private EntitySynchronizerDescriptor synchronizerDescriptor;

    /**
     * Public no-arg constructor.
     */
    public ExternalUnit()
    {
        super();
    }

    public ExternalUnit(final String externalKey, final EntitySynchronizerDescriptor synchronizerDescriptor)
    {
        this.externalKey = externalKey;
        this.synchronizerDescriptor = synchronizerDescriptor;
    }

    public String getExternalKey()
    {
        return this.externalKey;
    }

    public EntitySynchronizerDescriptor getSynchronizerDescriptor()
    {
        return synchronizerDescriptor;
    }

    /**
     * Makes sure that the instance is also deleted from the persistent store.
     */
    protected void preDelete() throws VetoException
    {
        super.preDelete();
        // The superclass step runs first and deletes sub units, own groups and users; if it
        // vetoes, this unit is not removed from the store.
        getDao().delete(this);
    }
    
}
