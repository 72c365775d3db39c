package com.norvatro.services.notification;

import com.norvatro.jndi.transaction.synchronization.Synchronization;

import org.apache.log4j.Logger;

/**
 * Synchronization ensuring a job is not scheduled before the current transaction has committed.
 */
public abstract class NotificationJobSynchronization implements Synchronization {
    private static final Logger logger = Logger.getLogger(NotificationJobSynchronization.class);

    public void beforeCompletion() {
        //no action required
    }

    public void afterCompletion(boolean committed) {
        // Scheduling happens only on commit. On rollback the job is dropped, so no notification
        // describes an undone change.
        if (committed) {
            schedule();
        } else {
            if(logger.isDebugEnabled())
                logger.debug("Skipping transactional event, originating transaction was rolled back");
        }
    }

    /**
     * Schedule the processing job
     */
    protected abstract void schedule();
}
