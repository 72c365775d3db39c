/*
 * Holds one TransactionTemplate built at construction and hands out that same instance on every
 * createTransactionTemplate call; both execute overloads delegate to it, the one without
 * propagation using REQUIRED.
 */
package com.norvatro.services.transaction;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadFactory;

public class TransactionTemplateFactory {
    private TransactionTemplate txTemplate;

    public TransactionTemplateFactory(ThreadFactory threadFactory) {
        this.txTemplate = new TransactionTemplate(threadFactory);
    }

    public TransactionTemplate createTransactionTemplate() {
        return txTemplate;
    }

    public <T> T execute(Callable<T> callable) throws Exception {
        return createTransactionTemplate().execute(callable);
    }

    public <T> T execute(Callable<T> callable, Propagation propagation) throws Exception {
        return createTransactionTemplate().execute(callable, propagation);
    }
}
