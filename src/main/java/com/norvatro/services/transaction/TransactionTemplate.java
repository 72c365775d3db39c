/*
 * Runs a Callable between TransactionManager.begin and commit, rolling back and rethrowing on any
 * Exception. REQUIRES_NEW while a transaction is running moves the work to a thread from the
 * injected ThreadFactory, which runs it through the same REQUIRED path.
 */
package com.norvatro.services.transaction;

import com.norvatro.jndi.transaction.TransactionManager;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;

import org.apache.log4j.Logger;

public class TransactionTemplate {
    private static final Logger logger = Logger.getLogger(TransactionTemplate.class);

    private ThreadFactory threadFactory;

    public TransactionTemplate(ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
    }

    public <T> T execute(Callable<T> callable) throws Exception {
        return execute(callable, Propagation.REQUIRED);
    }

    public <T> T execute(final Callable<T> callable, Propagation propagation) throws Exception {
        if (propagation != Propagation.REQUIRED && propagation != Propagation.REQUIRES_NEW) {
            throw new IllegalArgumentException(propagation.name() + " is unsupported");
        }
        // The caller blocks until that thread ends; task.get then returns the result or rethrows
        // the thread's failure wrapped in java.util.concurrent.ExecutionException. With no running
        // transaction REQUIRES_NEW behaves like REQUIRED.
        if (propagation == Propagation.REQUIRES_NEW && TransactionManager.isRunning()) {
            FutureTask<T> task = new FutureTask<T>(new Callable<T>() {
                @Override
                public T call() throws Exception {
                    return TransactionTemplate.this.execute(callable, Propagation.REQUIRED);
                }
            });
            Thread t = threadFactory.newThread(task);
            t.start();
            t.join();
            return task.get();
        }

        TransactionManager.begin();
        try {
            T result = callable.call();
            TransactionManager.commit();
            return result;

        } catch (Exception e) {
            // An Exception thrown by commit also lands here, so it too triggers the rollback.
            logger.warn("Error while executing transactional action, rolling back transaction", e);
            TransactionManager.rollbackSilent();
            throw e;
        }
    }
}
