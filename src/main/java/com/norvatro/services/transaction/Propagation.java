package com.norvatro.services.transaction;

/**
 * TransactionTemplate rejects any other constant with IllegalArgumentException.
 */
public enum Propagation {
    /**
     * Wrapped code runs in the current thread between transaction begin and commit/rollback.
     */
    REQUIRED,
    /**
     * If a transaction is already running, wrapped code runs in a new thread inside a new dedicated transaction.
     */
    REQUIRES_NEW
}
