/*
 * Declares the per-event handlers that RealtimeEntitySynchronizer.start takes. Additions carry an
 * entity bean and an ExternalUnitKey. Modifications carry only the bean. Deletions carry only the
 * key. Moves carry the new unit key. Membership changes pair an entity key with an
 * ExternalGroupKey.
 */
package com.norvatro.entity.sync;

import com.norvatro.entity.beans.EntityBean;
import com.norvatro.entity.sync.external.ExternalEntityKey;
import com.norvatro.entity.sync.external.ExternalGroupKey;
import com.norvatro.entity.sync.external.ExternalUnitKey;

public interface EventSynchronizerCallback {
    /**
     * Each handler may throw SynchronizationCallbackException or its parent
     * SynchronizationException, so a caller catching the parent also catches the callback variant.
     */
    void entityAdded(ExternalEntityKey key, EntityBean entity, ExternalUnitKey unit) throws SynchronizationCallbackException, SynchronizationException;
    void entityModified(ExternalEntityKey key, EntityBean entity) throws SynchronizationCallbackException, SynchronizationException;
    void entityDeleted(ExternalEntityKey key) throws SynchronizationCallbackException, SynchronizationException;
    void entityMoved(ExternalEntityKey key, ExternalUnitKey unit) throws SynchronizationCallbackException, SynchronizationException;
    void membershipAdded(ExternalEntityKey key, ExternalGroupKey member) throws SynchronizationCallbackException, SynchronizationException;
    void membershipDeleted(ExternalEntityKey key, ExternalGroupKey member) throws SynchronizationCallbackException, SynchronizationException;
}
