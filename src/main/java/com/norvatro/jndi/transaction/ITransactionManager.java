package com.norvatro.jndi.transaction;

import com.norvatro.jndi.transaction.synchronization.Synchronization;

/**
 * Every begin() must be matched by exactly one commit() or rollback(). Only the outermost pair
 * touches the real transaction.
 */
public interface ITransactionManager
{
	/**
	 * Applies to transactions begun afterwards.
	 */
	void setTransactionTimeout(int timeout) throws TransactionException;

	/**
	 * Create a transaction
	 *
	 * @return true if a transaction was started, false if merely the
	 * nesting level was increased
	 * @throws TransactionException Transaction can not be started
	 */
	boolean begin() throws TransactionException;

	/**
	 * Commit a transaction
	 *
	 * @throws TransactionException Transaction can not be commited
	 */
	void commit() throws TransactionException;

	/**
	 * Rollback a transaction
	 *
	 * @throws TransactionException Transaction can not be rolled back
	 */
	void rollback() throws TransactionException;

	/**
	 * Return transaction status
	 */
	boolean isRollbackOnly();

	/**
	 * Mark transaction as rollback-only
	 *
	 * @throws TransactionException Transaction can not be marked as rollback-only
	 */
	void setRollbackOnly() throws TransactionException;

	/**
	 * Check if transaction is running
	 *
	 * @return true if transaction is running
	 */
	boolean isRunning();

	/**
	 * Register a synchronization object. To receive callback when a
	 * transaction completes
	 *
	 * @param sync Object implementing <code>Synchronization</code>
	 */
	void registerSynchronization(final Synchronization sync);

	/**
	 * Used to clean up transaction context after a request
	 * has been made
	 *
	 * @throws TransactionException Manager in illegal state
	 */
	void reset() throws TransactionException;

	/**
	 * Unload manager. Clear everything and do cleanup
	 */
	void unload();
}
