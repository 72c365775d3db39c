/*
 * Keeps a separate list of Synchronization callbacks for each thread, so each thread registers and
 * fires only its own set. registerSynchronization appends to the calling thread's list.
 * invokeBeforeCompletion walks that list in order and leaves it in place. invokeAfterCompletion
 * copies the list, empties it, and runs the copy on a new thread that the caller waits for. A
 * callback that throws is logged and skipped, so the remaining callbacks still run.
 */
package com.norvatro.jndi.transaction.synchronization;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

public class SynchronizationRegistration extends ThreadLocal<List<Synchronization>> {

    private static final Category logger = Category.getInstance(SynchronizationRegistration.class);

    @Override
    protected List<Synchronization> initialValue() {
        return new ArrayList<Synchronization>();
    }

    public void registerSynchronization(Synchronization sync) {
        get().add(sync);
    }

    public void invokeBeforeCompletion() {
        if (logger.isDebugEnabled()) {
            logger.debug("invokeBeforeCompletion()");
        }
        List<Synchronization> list = get();
        // Size is re-read on each pass, so a callback that registers another on this same thread
        // during the loop gets that one invoked too.
        for (int i = 0; i < list.size(); i++) {
            try {
                list.get(i).beforeCompletion();
            } catch (Exception e) {
                logger.warn("Failed to invoke beforeCompletion()", e);
            }
        }
    }

    public void invokeAfterCompletion(boolean committed) {
        if (logger.isDebugEnabled()) {
            logger.debug("invokeAfterCompletion(): " + (committed ? "committed" : "rolled back"));
        }
        List<Synchronization> currentList = get();
        // The copy must be taken before the clear; clearing makes the next round on this thread
        // start empty, so no callback fires twice.
        List<Synchronization> invokeList = new ArrayList<Synchronization>(currentList);
        if (!invokeList.isEmpty()) {
            // Clear registered listeners
            currentList.clear();
            // For a caller thread named "main", the worker is named
            // "main-SynchronizationRegistration"; callbacks there read the worker's own
            // thread-local values, not the caller's.
            Thread afterCompletionThread = new Thread(new AfterCompletionInvoker(invokeList, committed),
                    Thread.currentThread().getName() + "-SynchronizationRegistration");
            afterCompletionThread.start();
            try {
                // Blocks until every afterCompletion call has finished, so returning normally
                // means all have run.
                afterCompletionThread.join();
            }
            catch (InterruptedException e) {
                // Only the wait is abandoned; the worker thread keeps running its callbacks.
                logger.warn("After completion interrupted", e);
                // Restore interrupted state...
                Thread.currentThread().interrupt();
            }
        }
    }

    /*
     * Calls afterCompletion on each listener, logging and skipping any that fail.
     */
    private static class AfterCompletionInvoker implements Runnable {

        private List<Synchronization> listeners;
        private boolean committed;

        private AfterCompletionInvoker(List<Synchronization> listeners, boolean committed) {
            this.listeners = listeners;
            this.committed = committed;
        }

        public void run() {
            Iterator<Synchronization> iter = listeners.iterator();
            while (iter.hasNext()) {
                Synchronization current = iter.next();
                try {
                    current.afterCompletion(committed);
                } catch (Exception e) {
                    logger.warn("Failed to invoke afterCompletion()", e);
                }
            }
        }
    }
}
