/*
 * Represents a user kept in step with an external source, carrying the external key and
 * synchronizer descriptor given at construction.
 */
package com.norvatro.plugins.usermanagement.user;

import com.norvatro.entity.sync.EntitySynchronizerDescriptor;
import com.norvatro.plugins.usermanagement.entity.ExternalEntity;
import com.norvatro.vetoable.VetoException;

public class ExternalUser extends UserImpl implements ExternalEntity {

    private String externalKey;
    private EntitySynchronizerDescriptor synchronizerDescriptor;

    public ExternalUser() {
    }

    public ExternalUser(final String pExternalKey,final EntitySynchronizerDescriptor pSyncDescriptor) {
        this.externalKey = pExternalKey;
        this.synchronizerDescriptor = pSyncDescriptor;
    }

    public String getExternalKey() {
        return externalKey;
    }

    public EntitySynchronizerDescriptor getSynchronizerDescriptor() {
        return synchronizerDescriptor;
    }

    /**
     * Has no checks, so setEmail and validate accept a null, empty or already used address for
     * these users.
     */
    @Override
    protected void validateEmail(String email) {
    }

    @Override
    protected void preDelete() throws VetoException {
        super.preDelete();
        // Once UserImpl's cleanup of unit contacts, settings and activation token has run, the
        // entity deletes itself through its DAO.
        this.getDao().delete(this);
    }
}
