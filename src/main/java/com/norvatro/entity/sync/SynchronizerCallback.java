/*
 * Declares the callback that EntitySynchronizer.run takes. handleEntity receives one entity bean
 * with its key and unit. handleMemberships receives a group key plus any number of member keys, so
 * the members array is empty when none are passed.
 */
package com.norvatro.entity.sync;

import com.norvatro.entity.beans.EntityBean;
import com.norvatro.entity.sync.external.ExternalEntityKey;
import com.norvatro.entity.sync.external.ExternalGroupKey;
import com.norvatro.entity.sync.external.ExternalUnitKey;

public interface SynchronizerCallback {
    void handleEntity(ExternalEntityKey key, EntityBean entity, ExternalUnitKey unit) throws SynchronizationCallbackException, SynchronizationException;
    void handleMemberships(ExternalGroupKey group, ExternalEntityKey... members) throws SynchronizationCallbackException, SynchronizationException;
}
