package com.norvatro.plugins.usermanagement.entity;

import com.norvatro.entity.sync.EntitySynchronizerDescriptor;
import com.norvatro.plugins.usermanagement.entity.api.EntityException;
import com.norvatro.services.language.KeywordConstants;

/**
 * Entity exception whose message is the localized no-such-external-entity text, filled in with the
 * external key and the synchronizer's display name.
 */
public class NoSuchExternalEntityException extends EntityException {

    /**
     * The synchronizer must not be null, because its display name is read while the message is
     * built.
     */
    public NoSuchExternalEntityException(String externalKey, EntitySynchronizerDescriptor synchronizer) {
        super(KeywordConstants.EXCEPTION_NO_SUCH_EXTERNAL_ENTITY_FOUND
                .getLocalized(new String[]{externalKey, synchronizer.getDisplayName()}));
    }
}
