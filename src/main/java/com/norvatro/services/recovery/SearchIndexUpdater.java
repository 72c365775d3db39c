/*
 * Recovery tool that rebuilds the document, workspace and discussion search indices through
 * Searchengine, either one of them or all three in turn. Each rebuild gets a fresh
 * RecoveryCallbackImpl, and run blocks on it until the engine reports completion or failure.
 * Rebuilds therefore never overlap, and the first failure stops the rest. The nested Factory takes
 * the index type from the "index" request parameter and defaults to ALL.
 */
package com.norvatro.services.recovery;

import com.norvatro.plugins.searchengine.RecoveryCallback;
import com.norvatro.plugins.searchengine.Searchengine;

import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

/**
 * Reindexes the selected search indices.
 * 
 *
 */
public class SearchIndexUpdater implements RecoveryTool {
    /**
     * ALL rebuilds all three indices in the order DOCU, WORKSPACES, DISCUSSIONS.
     */
    public static enum IndexType {
        ALL,
        DOCU,
        WORKSPACES,
        DISCUSSIONS
    }

    private static final Logger logger = Logger.getLogger(SearchIndexUpdater.class);

    private final IndexType type;

    public SearchIndexUpdater(String type) {
        // Case-insensitive: "docu" becomes DOCU. A name that is not a constant throws
        // IllegalArgumentException, and null throws NullPointerException.
        this(IndexType.valueOf(type.toUpperCase()));
    }

    public SearchIndexUpdater(IndexType type) {
        this.type = type;
    }

    /**
     * Rebuilds the indices selected by the index type, waiting for each rebuild to finish.
     *
     * @throws Exception the exception reported by a failed rebuild
     */
    @Override
    public void run() throws Exception {
        if (type == IndexType.DOCU || type == IndexType.ALL) {
            RecoveryCallbackImpl callback = new RecoveryCallbackImpl();
            Searchengine.getInstance().rebuildDocumentIndex(callback);
            // false means the rebuild failed or the wait was interrupted. The stored exception is
            // rethrown and the later indices are skipped.
            if (!callback.await()) {
                throw callback.getException();
            }
        }
        if (type == IndexType.WORKSPACES || type == IndexType.ALL) {
            RecoveryCallbackImpl callback = new RecoveryCallbackImpl();
            Searchengine.getInstance().rebuildWorkspacesIndex(callback);
            if (!callback.await()) {
                throw callback.getException();
            }
        }
        if (type == IndexType.DISCUSSIONS || type == IndexType.ALL) {
            RecoveryCallbackImpl callback = new RecoveryCallbackImpl();
            Searchengine.getInstance().rebuildDiscussionsIndex(callback);
            if (!callback.await()) {
                throw callback.getException();
            }
        }
    }

    public static class RecoveryCallbackImpl implements RecoveryCallback {
        private Lock lock = new ReentrantLock();
        private Condition calledCondition = lock.newCondition();

        /**
         * called is read and written only under the lock. exception is set before the lock is
         * taken in failed, so the waiter sees it after waking.
         */
        private Exception exception;
        private boolean called;

        /**
         * failed and finished both mark the callback as called; they differ only in whether an
         * exception is stored.
         */
        public void failed(Exception e) {
            this.exception = e;
            this.lock.lock();
            try {
                this.called = true;
                this.calledCondition.signalAll();
            } finally {
                this.lock.unlock();
            }
        }

        public void finished() {
            this.lock.lock();
            try {
                this.called = true;
                this.calledCondition.signalAll();
            } finally {
                this.lock.unlock();
            }
        }

        public Exception getException() {
            return exception;
        }

        public boolean await() {
            lock.lock();
            try {
                // The loop guards against spurious wakeups. It also returns at once if the engine
                // already reported before await was entered, including a report made synchronously
                // inside the rebuild call.
                while (!this.called) {
                    this.calledCondition.await();
                }
            } catch (InterruptedException e) {
                // An interruption becomes the failure, and the interrupt flag is restored so
                // callers can still see it.
                logger.warn(e.getMessage(), e);
                this.exception = e;
                Thread.currentThread().interrupt();
            } finally {
                lock.unlock();
            }
            return exception == null;
        }
    }

    public static class Factory implements RecoveryToolFactory {
        @Override
        public RecoveryTool createTool(Map<String, String[]> parameters) {
            IndexType index;
            // Only the first value counts: index=workspaces selects WORKSPACES, and a missing or
            // empty parameter selects ALL. An unknown value throws IllegalArgumentException.
            String[] indexParam = parameters.get("index");
            if (indexParam == null || indexParam.length == 0) {
                index = IndexType.ALL;
            } else {
                index = IndexType.valueOf(indexParam[0].toUpperCase()); 
            }
            return new SearchIndexUpdater(index);
        }
    }
}
