/*
 * Stand-in for SimpleJTA (org.simplejta), which no Maven repository serves: the transactions of the
 * replacement. Each transaction manager (by its TMGR.id) keeps one transaction per thread; the data
 * sources of that manager give the thread one JDBC connection per data source while it runs, and
 * the transaction commits or rolls back these connections one after the other. There is no
 * two-phase commit and no recovery log: a failure after the first commit leaves a mixed outcome,
 * reported as HeuristicMixedException.
 */
package org.simplejta.tm;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.transaction.HeuristicMixedException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

public final class LocalTransaction
{
  private static final ConcurrentMap<String, ThreadLocal<LocalTransaction>> MANAGERS =
          new ConcurrentHashMap<String, ThreadLocal<LocalTransaction>>();

  private final Map<Object, Connection> connections = new LinkedHashMap<Object, Connection>();
  private final long deadline;
  private boolean rollbackOnly;

  private LocalTransaction(int timeoutSeconds)
  {
    deadline = (timeoutSeconds > 0) ? System.currentTimeMillis() + timeoutSeconds * 1000L : Long.MAX_VALUE;
  }

  public static void registerManager(String tmId)
  {
    MANAGERS.putIfAbsent(tmId, new ThreadLocal<LocalTransaction>());
  }

  /**
   * The calling thread's transaction of the manager, or null when there is none.
   */
  public static LocalTransaction current(String tmId)
  {
    ThreadLocal<LocalTransaction> transactions = MANAGERS.get(tmId);
    return (transactions == null) ? null : transactions.get();
  }

  public static void begin(String tmId, int timeoutSeconds) throws NotSupportedException
  {
    ThreadLocal<LocalTransaction> transactions = threadTransactions(tmId);
    if (transactions.get() != null)
    {
      throw new NotSupportedException("The thread already runs a transaction; nesting is not supported");
    }
    transactions.set(new LocalTransaction(timeoutSeconds));
  }

  public static void end(String tmId)
  {
    threadTransactions(tmId).remove();
  }

  private static ThreadLocal<LocalTransaction> threadTransactions(String tmId)
  {
    ThreadLocal<LocalTransaction> transactions = MANAGERS.get(tmId);
    if (transactions == null)
    {
      throw new IllegalStateException("Transaction manager " + tmId + " is not initialized");
    }
    return transactions;
  }

  /**
   * The connection the data source already gave this transaction, or null.
   */
  public Connection getConnection(Object dataSource)
  {
    return connections.get(dataSource);
  }

  public void enlist(Object dataSource, Connection connection)
  {
    connections.put(dataSource, connection);
  }

  public void setRollbackOnly()
  {
    rollbackOnly = true;
  }

  /**
   * Marked for rollback, or past its timeout.
   */
  public boolean isRollbackOnly()
  {
    return rollbackOnly || System.currentTimeMillis() > deadline;
  }

  public void commit() throws RollbackException, HeuristicMixedException, SystemException
  {
    if (isRollbackOnly())
    {
      rollback();
      throw new RollbackException(rollbackOnly ? "The transaction was marked for rollback" : "The transaction timed out");
    }
    List<Connection> pending = new ArrayList<Connection>(connections.values());
    int committed = 0;
    try
    {
      for (Connection connection : pending)
      {
        connection.commit();
        committed++;
      }
    }
    catch (SQLException e)
    {
      rollback(pending.subList(committed, pending.size()));
      if (committed == 0)
      {
        RollbackException rollback = new RollbackException("The commit failed, the transaction was rolled back");
        rollback.initCause(e);
        throw rollback;
      }
      HeuristicMixedException mixed = new HeuristicMixedException("Only " + committed + " of " + pending.size()
              + " connections committed");
      mixed.initCause(e);
      throw mixed;
    }
    finally
    {
      close(pending);
    }
  }

  public void rollback() throws SystemException
  {
    List<Connection> pending = new ArrayList<Connection>(connections.values());
    try
    {
      SQLException failure = rollback(pending);
      if (failure != null)
      {
        SystemException system = new SystemException("The rollback failed");
        system.initCause(failure);
        throw system;
      }
    }
    finally
    {
      close(pending);
    }
  }

  /**
   * Rolls back every connection, also after a failing one, and returns the first failure.
   */
  private static SQLException rollback(List<Connection> pending)
  {
    SQLException failure = null;
    for (Connection connection : pending)
    {
      try
      {
        connection.rollback();
      }
      catch (SQLException e)
      {
        if (failure == null)
        {
          failure = e;
        }
      }
    }
    return failure;
  }

  private void close(List<Connection> pending)
  {
    connections.clear();
    for (Connection connection : pending)
    {
      try
      {
        connection.close();
      }
      catch (SQLException e)
      {
        // the outcome is settled; a connection that fails to close is dropped
      }
    }
  }
}
