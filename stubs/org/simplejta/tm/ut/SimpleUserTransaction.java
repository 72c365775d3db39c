/*
 * Stand-in for SimpleJTA's org.simplejta.tm.ut.SimpleUserTransaction (SimpleJTA is served by no
 * Maven repository): the UserTransaction of the transaction manager named by the TMGR.id property.
 * It drives the thread-bound transactions of org.simplejta.tm.LocalTransaction, which enlist the
 * connections of the manager's XA data sources; the TLOG properties (transaction log) are not used.
 */
package org.simplejta.tm.ut;

import java.util.Properties;

import javax.transaction.HeuristicMixedException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

import org.simplejta.tm.LocalTransaction;

public class SimpleUserTransaction implements UserTransaction
{
  private final String tmId;
  private volatile int timeoutSeconds;

  public SimpleUserTransaction(Properties props)
  {
    tmId = props.getProperty("TMGR.id");
    if (tmId == null)
    {
      throw new IllegalArgumentException("TMGR.id is not set");
    }
  }

  public void init()
  {
    LocalTransaction.registerManager(tmId);
  }

  public void begin() throws NotSupportedException, SystemException
  {
    LocalTransaction.begin(tmId, timeoutSeconds);
  }

  public void commit() throws RollbackException, HeuristicMixedException, SystemException
  {
    try
    {
      activeTransaction().commit();
    }
    finally
    {
      LocalTransaction.end(tmId);
    }
  }

  public void rollback() throws SystemException
  {
    try
    {
      activeTransaction().rollback();
    }
    finally
    {
      LocalTransaction.end(tmId);
    }
  }

  public void setRollbackOnly()
  {
    activeTransaction().setRollbackOnly();
  }

  public int getStatus()
  {
    LocalTransaction transaction = LocalTransaction.current(tmId);
    if (transaction == null)
    {
      return Status.STATUS_NO_TRANSACTION;
    }
    return transaction.isRollbackOnly() ? Status.STATUS_MARKED_ROLLBACK : Status.STATUS_ACTIVE;
  }

  /**
   * Applies to transactions begun afterwards; 0 means no limit.
   */
  public void setTransactionTimeout(int seconds) throws SystemException
  {
    if (seconds < 0)
    {
      throw new SystemException("Negative timeout " + seconds);
    }
    timeoutSeconds = seconds;
  }

  private LocalTransaction activeTransaction()
  {
    LocalTransaction transaction = LocalTransaction.current(tmId);
    if (transaction == null)
    {
      throw new IllegalStateException("No transaction is active on this thread");
    }
    return transaction;
  }
}
