/*
 * Runs a full synchronization pass as a start, handle, stop lifecycle. Entities are created or
 * updated through ExternalEntityHelper and marked through ExternalEntityMarkingHelper. stop
 * removes every entity left unmarked, but only when no entity failed during the run. Handling
 * calls throw SynchronizationException unless start has been called and stop has not yet run.
 */
package com.norvatro.plugins.usermanagement.sync.callback;

import com.norvatro.entity.beans.EntityBean;
import com.norvatro.entity.sync.SynchronizationCallbackException;
import com.norvatro.entity.sync.SynchronizationException;
import com.norvatro.entity.sync.external.ExternalEntityKey;
import com.norvatro.entity.sync.external.ExternalGroupKey;
import com.norvatro.entity.sync.external.ExternalUnitKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Callback which deletes "non-synchronized" external entities upon completion.
 */
public class FullSynchronizerCallback extends ExecutionSynchronizerCallback {

    private final ExternalEntityHelper entityHelper;
    private final ExternalEntityMarkingHelper markingHelper;
    /**
     * Set by start and cleared by stop. Handling calls check it, and a second stop returns early
     * because of it.
     */
    private boolean started;
    /**
     * Created anew by each start, so failures from an earlier run never carry into the next one.
     */
    private List<ExternalEntityKey> failedKeys;

    public FullSynchronizerCallback(ExternalEntityHelper entityHelper,
                                    ExternalEntityMarkingHelper markingHelper) {
        this.entityHelper = entityHelper;
        this.markingHelper = markingHelper;
    }

    @Override
    public boolean isRunning() {
        return started;
    }

    @Override
    public void start() {
        started = true;
        // Markers are cleared before handling begins, so only entities handled in this run count
        // as synchronized when stop runs.
        markingHelper.clearSynchronizationMarkers();
        failedKeys = new ArrayList<ExternalEntityKey>();
    }

    @Override
    public void stop() throws SynchronizationException {
        if (!started) {
            return;
        }
        started = false;
        // A failed key was never marked. Deleting unmarked entities at that point would also
        // remove entities that exist but failed to update, so the cleanup is skipped for the whole
        // run.
        if (failedKeys.isEmpty()) {
            try {
                markingHelper.deleteUnsynchronizedEntities();
            } catch (Exception e) {
                throw new SynchronizationException("Failed to delete unsynchronized entities", e);
            }
        }
    }

    public void handleEntity(ExternalEntityKey key, EntityBean entity,
                             ExternalUnitKey containerKey) throws SynchronizationException {
        checkStarted();

        try {
            if (entityHelper.exists(key)) {
                entityHelper.update(key, entity, containerKey);
            } else {
                entityHelper.create(key, entity, containerKey);
            }
            // The key is marked only after its create or update succeeds. An exception jumps past
            // this line to the failure record.
            markingHelper.markSynchronized(key);
        } catch (Exception e) {
            failedKeys.add(key);
            throw new SynchronizationCallbackException("Failed to handle entity " + entity, e);
        }
    }

    public void handleMemberships(ExternalGroupKey groupKey,
                                  ExternalEntityKey... entityKeys) throws SynchronizationException {
        checkStarted();

        try {
            // Members whose own handling failed in this run are left out before the group's
            // members are replaced.
            entityHelper.replaceExternalMembers(groupKey, filterFailedKeys(entityKeys));
        } catch (Exception e) {
            throw new SynchronizationCallbackException("Failed to handle memberships of group ["
                + groupKey + "]", e);
        }
    }

    /**
     * Keeps the order of the input. For example, keys [a, b, c] with b recorded as failed give [a,
     * c].
     */
    private ExternalEntityKey[] filterFailedKeys(ExternalEntityKey[] keys) {
        List filteredKeys = new ArrayList(keys.length);
        for (ExternalEntityKey key : keys) {
            if (!failedKeys.contains(key)) {
                filteredKeys.add(key);
            }
        }
        return (ExternalEntityKey[]) filteredKeys.toArray(new ExternalEntityKey[filteredKeys.size()]);
    }

    private void checkStarted() throws SynchronizationException {
        if (!started) {
            throw new SynchronizationException("Callback not started");
        }
    }
}
