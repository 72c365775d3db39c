/*
 * Provides per-thread nested transactions on top of a single UserTransaction looked up in JNDI.
 * Only the outermost begin() starts the UserTransaction, and only the matching outermost commit()
 * or rollback() ends it. Inner calls only move a thread-local nesting counter that starts at -1,
 * so 0 means one open level. An inner rollback or setRollbackOnly marks the whole transaction
 * rollback-only, after which an inner commit fails. Synchronizations are called around the final
 * commit or rollback, and reset() restores the counter however the request ended.
 */
package com.norvatro.jndi.transaction;

import com.norvatro.jndi.registration.IRegistrationHandler;
import com.norvatro.jndi.transaction.synchronization.Synchronization;
import com.norvatro.jndi.transaction.synchronization.SynchronizationRegistration;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

import org.apache.log4j.Logger;

public class DefaultTransactionManager implements ITransactionManager
{
  private final static Logger logger = Logger.getLogger(DefaultTransactionManager.class);

  /**
   * Null until configure() succeeds and again after unload(); a non-null value is what marks the
   * manager as configured.
   */
  private UserTransaction userTransaction;
  /**
   * Gives each thread its own nesting depth, while userTransaction and synchronization are shared
   * by all threads using this instance.
   */
  private StateThreadLocal threadNesting;
  private SynchronizationRegistration synchronization;

  public DefaultTransactionManager(IRegistrationHandler registrationHandler) throws NamingException
  {
    configure(registrationHandler);
  }

  /**
   * Looks up the UserTransaction in JNDI using the path given by the registration handler
   *
   * @param registrationHandler
   * @throws NullPointerException UserTransaction lookup returned null
   * @throws NamingException      UserTransaction could not be looked up
   */
  private synchronized void configure(IRegistrationHandler registrationHandler) throws NamingException
  {
    if (userTransaction != null)
    {
      throw new IllegalStateException("TransactionManager is already configured");
    }

    if (registrationHandler == null)
    {
      throw new IllegalArgumentException("Argument registrationHandler cannot be null");
    }

    // A lookup path to the UserTransaction is required
    if (registrationHandler.getTransactionContextName() == null)
    {
      throw new IllegalArgumentException("Name of the transactioncontext cannot be null");
    }

    logger.info("Configuring TransactionManager using path " + registrationHandler.getTransactionContextName());

    // With the J2EE handler this looks up java:comp/UserTransaction; with the SimpleJTA handler it
    // looks up java:comp/env/UserTransaction.
    userTransaction = (UserTransaction)new InitialContext().lookup(registrationHandler.getTransactionContextName() + "/UserTransaction");
    if (userTransaction == null)
    {
      throw new NullPointerException("UserTransaction is null");
    }

    threadNesting = new StateThreadLocal();
    synchronization = new SynchronizationRegistration();

    logger.info("TransactionManager configured");
  }

  public synchronized void unload()
  {
    if (userTransaction != null)
    {
      logger.info("Unloading TransactionManager");
      userTransaction = null;
      threadNesting = null;
      synchronization = null;
    }
  }

  public void setTransactionTimeout(final int timeout)
  {
    try
    {
      userTransaction.setTransactionTimeout(timeout);
    }
    catch (final Exception e)
    {
      throw new TransactionException("Failed to set transaction-timeout", e);
    }
  }

  public boolean begin() throws TransactionException
  {
    // Only the first level on this thread starts a real transaction. The counter moves from -1 to
    // 0 only after begin() succeeds, so a failed begin leaves the thread with no open level.
    if (threadNesting.currentNesting() == StateThreadLocal.INITIAL_NESTING)
    {
      if (logger.isDebugEnabled()) logger.debug("Begin transaction");

      try
      {
        userTransaction.begin();
        threadNesting.incrementNesting();
      }
      catch (NotSupportedException e)
      {
        // Under JTA, begin() throws NotSupportedException when the thread already has a
        // transaction, e.g. one left open because an earlier commit failed and reset() was not
        // called.
        throw new TransactionException(TransactionException.BEGIN, e);
      }
      catch (SystemException e)
      {
        throw new TransactionException(TransactionException.BEGIN, e);
      }

      return true;
    }
    else
    {
      // Nested levels share the outer UserTransaction; e.g. a second begin moves the counter from
      // 0 to 1 and returns false.
      threadNesting.incrementNesting();

      if (logger.isDebugEnabled())
        logger.debug("Begin nested transaction (" + threadNesting.currentNesting() + ")");

      return false;
    }
  }

  public void commit() throws TransactionException
  {
    if (threadNesting.currentNesting() == StateThreadLocal.INITIAL_NESTING)
    {
      throw new IllegalStateException("Cannot call commit() without begin()");
    }
    // This is the depth after the commit; e.g. a counter of 0 gives -1, meaning this call closes
    // the outermost level.
    final int currentNesting = threadNesting.currentNesting() - 1;
    final int status = getStatus();

		// An inner commit of a rollback-only transaction throws and leaves the counter unchanged.
		// At the outermost level the commit goes ahead, and under JTA userTransaction.commit()
		// then throws RollbackException, which is wrapped as COMMIT.
		if (status == Status.STATUS_MARKED_ROLLBACK && currentNesting != StateThreadLocal.INITIAL_NESTING)
    {
			throw new TransactionException(TransactionException.COMMIT_ROLLBACK_ONLY);
		}

    if (currentNesting == StateThreadLocal.INITIAL_NESTING)
    {
      if (logger.isDebugEnabled()) logger.debug("Committing transaction");

      try
      {
				// beforeCompletion callbacks run before the real commit, so they can still mark
				// the transaction rollback-only. The status comparison below only feeds debug
				// logging.
				synchronization.invokeBeforeCompletion();

				if (logger.isDebugEnabled()) {
					int newStatus = getStatus();
					if (newStatus != status)
					{
						logger.debug("Transaction status changed by invokeBeforeCompletion(): " + status + " -> " + newStatus);
					}
				}

        userTransaction.commit();
        // The counter returns to -1 only after a successful commit; if commit throws, the thread
        // stays at 0 until reset().
        threadNesting.decrementNesting();
				if (logger.isDebugEnabled()) logger.debug("Transaction committed");
      }
      catch (SystemException e)
      {
        throw new TransactionException(TransactionException.COMMIT, e);
      }
      catch (SecurityException e)
      {
        throw new TransactionException(TransactionException.COMMIT, e);
      }
      catch (RollbackException e)
      {
        throw new TransactionException(TransactionException.COMMIT, e);
      }
      catch (HeuristicMixedException e)
      {
        throw new TransactionException(TransactionException.COMMIT, e);
      }
      catch (HeuristicRollbackException e)
      {
        throw new TransactionException(TransactionException.COMMIT, e);
      }

			// afterCompletion(true) is reached only after a successful commit, because every catch
			// above rethrows.
			synchronization.invokeAfterCompletion(true);
    }
    else
    {
      threadNesting.decrementNesting();

      if (logger.isDebugEnabled()) {
				logger.debug("Commit nested transaction (" + (threadNesting.currentNesting() + 1) + ")");
			}
    }
  }

  public void rollback() throws TransactionException
  {
    if (threadNesting.currentNesting() == StateThreadLocal.INITIAL_NESTING)
    {
      throw new IllegalStateException("Cannot call rollback() without begin()");
    }

    // Decrementing first closes the level even if the rollback below throws. For example, 0 -> -1
    // triggers the real rollback, while 2 -> 1 only marks the transaction rollback-only.
    if (threadNesting.decrementNesting() == StateThreadLocal.INITIAL_NESTING)
    {
      if (logger.isDebugEnabled())
        logger.debug("Rollback transaction", new Exception("rollback")); // Log stacktrace for easy debugging

      try
      {
				synchronization.invokeBeforeCompletion();
        userTransaction.rollback();
				// Skipped when rollback throws SystemException, so afterCompletion(false) runs
				// only after a completed rollback.
				synchronization.invokeAfterCompletion(false);
      }
      catch (SystemException e)
      {
        throw new TransactionException(TransactionException.ROLLBACK, e);
      }
    }
    else
    {
      if (logger.isDebugEnabled())
        logger.debug("Rollback requested, set to rollback only-mode and continue transaction (" + (threadNesting.currentNesting() + 1) + ")", new Exception("rollback")); // Log stacktrace for easy debugging

      try
      {
        if (getStatus() != Status.STATUS_MARKED_ROLLBACK)
        {
          userTransaction.setRollbackOnly();
        }
      }
      catch (SystemException e)
      {
        throw new TransactionException(TransactionException.ROLLBACK_ONLY, e);
      }
    }
  }

  public boolean isRollbackOnly()
  {
    if (threadNesting.currentNesting() == StateThreadLocal.INITIAL_NESTING)
    {
      throw new IllegalStateException("Cannot call isRollbackOnly() without begin()");
    }

    // Reads the shared UserTransaction status, so a mark made at any nesting level is visible at
    // every level.
    return getStatus() == Status.STATUS_MARKED_ROLLBACK;
  }

  public void setRollbackOnly() throws TransactionException
  {
    if (threadNesting.currentNesting() == StateThreadLocal.INITIAL_NESTING)
    {
      throw new IllegalStateException("Cannot call setRollbackOnly() without begin()");
    }

    // This closes one nesting level like an inner rollback. At the outermost level the nesting is
    // kept, so a later rollback or commit still ends the marked UserTransaction.
    if (threadNesting.currentNesting() != StateThreadLocal.INITIAL_NESTING + 1)
    {
      // E.g. a counter of 2 drops to 1, while a counter of 0 stays at 0.
      threadNesting.decrementNesting();
    }

    if (logger.isDebugEnabled())
      logger.debug("Set transaction to rollback only-mode (" + (threadNesting.currentNesting() + 1) + ")", new Exception("setRollbackOnly")); // Log stacktrace for easy debugging

    try
    {
      if (getStatus() != Status.STATUS_MARKED_ROLLBACK)
      {
        userTransaction.setRollbackOnly();
      }
    }
    catch (SystemException e)
    {
      throw new TransactionException(TransactionException.ROLLBACK_ONLY, e);
    }
  }

  public boolean isRunning()
  {
    // True while this thread has at least one open level; it checks only the counter, not the
    // UserTransaction status.
    return (threadNesting.currentNesting() != StateThreadLocal.INITIAL_NESTING);
  }

  public void registerSynchronization(final Synchronization sync)
  {
    if (!isRunning())
    {
      throw new IllegalStateException("Cannot register a synchronization object when the transaction is inactive");
    }

    synchronization.registerSynchronization(sync);
  }

  /**
   * Wraps SystemException so that commit(), isRollbackOnly() and reset() can read the status
   * without handling checked exceptions.
   */
  private int getStatus() throws TransactionException
  {
    try
    {
      return userTransaction.getStatus();
    }
    catch (SystemException e)
    {
      throw new TransactionException("Could not determine status of transaction", e);
    }
  }

  public void reset() throws TransactionException {
    if (logger.isDebugEnabled())
      logger.debug("Reset transactioncontext");

    try {
      // Only an ACTIVE or rollback-only transaction is rolled back here. Other states are left as they are.
      final int status = getStatus();
      if (status == Status.STATUS_ACTIVE || status == Status.STATUS_MARKED_ROLLBACK) {
        logger.warn("Transaction was still in progress, rolling back");
        try {
          userTransaction.rollback();
        } catch (SystemException e) {
          throw new TransactionException(TransactionException.RESET, e);
        }
      }
    } finally {
      // Runs in finally, so the counter goes back to -1 even when the status check or the rollback
      // throws, and the next begin() on this thread starts a real transaction.
      threadNesting.set(new StateAndNesting());
    }
  }

  /**
   * Each thread's initial value is a fresh holder at INITIAL_NESTING (-1); increment and decrement
   * return the new value.
   */
  static class StateThreadLocal extends ThreadLocal<StateAndNesting>
  {
    static final int INITIAL_NESTING = -1;

    protected StateAndNesting initialValue()
    {
      return new StateAndNesting();
    }

    public int currentNesting()
    {
      return get().nesting;
    }

    public int incrementNesting()
    {
      return ++get().nesting;
    }

    public int decrementNesting()
    {
      return --get().nesting;
    }
  }

  /**
   * A mutable holder lets the counter change in place, without calling set() on the ThreadLocal
   * for every step.
   */
  static class StateAndNesting
  {
    private int nesting = StateThreadLocal.INITIAL_NESTING;
  }
}
