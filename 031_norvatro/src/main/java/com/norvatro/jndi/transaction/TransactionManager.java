package com.norvatro.jndi.transaction;

import com.norvatro.jndi.transaction.synchronization.Synchronization;

import org.apache.log4j.Logger;

/**
 * Static transaction manager to enable access in the
 * complete classpath.
 */
public class TransactionManager
{
  /**
   * A separate logger name lets silent rollback failures be configured apart from other output.
   */
  private final static Logger silentRollbackLogger = Logger.getLogger(TransactionManager.class.getName() + ".silentrollback");
  /**
   * Process-wide. It is null until setTransactionManager is called and again after unload.
   */
  private static ITransactionManager tm;

  private TransactionManager() {}

  public static boolean isAvailable()
  {
    return tm != null;
  }

  public static ITransactionManager getTransactionManager() {
    return tm;
  }

  /**
   * Replaces any existing manager without unloading it.
   */
  public static void setTransactionManager(ITransactionManager tm) {
    if (tm == null) throw new IllegalArgumentException("tm");
    TransactionManager.tm = tm;
  }

  public static synchronized void unload()
  {
    if (isAvailable())
    {
      tm.unload();
      tm = null;
    }
  }

  private static void assertAvailable() throws IllegalStateException
  {
    if (!isAvailable()) throw new IllegalStateException("No transaction manager available");
  }

  public static void setTransactionTimeout(int timeout) throws TransactionException {
    assertAvailable();
    tm.setTransactionTimeout(timeout);
  }

  public static boolean begin() throws TransactionException
  {
    assertAvailable();
    return tm.begin();
  }

  public static void commit() throws TransactionException
  {
    assertAvailable();
    tm.commit();
  }

  /**
   * assertAvailable is outside the try, so a missing manager still throws IllegalStateException.
   * Only rollback failures are swallowed.
   */
  public static void rollbackSilent()
  {
    assertAvailable();
    try
    {
      rollback();
    }
    catch (Exception e) // Catch everything
    {
      silentRollbackLogger.error("Silent rollback failed", e);
    }
  }

  public static void rollback() throws TransactionException
  {
    assertAvailable();
    tm.rollback();
  }

  public static boolean isRollbackOnly()
  {
    assertAvailable();
    return tm.isRollbackOnly();
  }

  public static void setRollbackOnly() throws TransactionException
  {
    assertAvailable();
    tm.setRollbackOnly();
  }

  public static boolean isRunning()
  {
    assertAvailable();
    return tm.isRunning();
  }

  public static void registerSynchronization(final Synchronization sync)
  {
    assertAvailable();
    tm.registerSynchronization(sync);
  }

  /**
   * Unlike the other methods, a missing manager is ignored here, so cleanup code can call this
   * unconditionally.
   */
  public static void reset() throws TransactionException
  {
    if (isAvailable())
    {
      tm.reset();
    }
  }
}
