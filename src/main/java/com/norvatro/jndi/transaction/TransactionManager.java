/*
 * Holds one process-wide ITransactionManager in a volatile static field and forwards static calls
 * to it. setTransactionManager must run before use. Until then, and after unload(), each call
 * routed through assertAvailable() throws IllegalStateException. reset() does nothing in that
 * state, and isAvailable() or getTransactionManager() let callers check first.
 */
package com.norvatro.jndi.transaction;

import com.norvatro.jndi.transaction.synchronization.Synchronization;

import org.apache.log4j.Logger;

/**
 * Static transaction manager to enable access in the
 * complete classpath.
 */
public class TransactionManager
{
  private final static Logger silentRollbackLogger = Logger.getLogger(TransactionManager.class.getName() + ".silentrollback");
  private static volatile ITransactionManager tm;

  private TransactionManager() {}

  public static boolean isAvailable()
  {
    return tm != null;
  }

  public static ITransactionManager getTransactionManager() {
    return tm;
  }

  public static void setTransactionManager(ITransactionManager tm) {
    if (tm == null) throw new IllegalArgumentException("tm");
    // Replaces any existing manager without calling its unload().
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

  /**
   * Reads the manager once, so an unload on another thread cannot null it between check and call.
   */
  private static ITransactionManager assertAvailable() throws IllegalStateException
  {
    ITransactionManager current = tm;
    if (current == null) throw new IllegalStateException("No transaction manager available");
    return current;
  }

  public static void setTransactionTimeout(int timeout) throws TransactionException {
    assertAvailable().setTransactionTimeout(timeout);
  }

  public static boolean begin() throws TransactionException
  {
    return assertAvailable().begin();
  }

  public static void commit() throws TransactionException
  {
    assertAvailable().commit();
  }

  public static void rollbackSilent()
  {
    // Checked outside the try, so a missing manager still throws IllegalStateException; only
    // failures of the rollback itself are logged and swallowed.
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
    assertAvailable().rollback();
  }

  public static boolean isRollbackOnly()
  {
    return assertAvailable().isRollbackOnly();
  }

  public static void setRollbackOnly() throws TransactionException
  {
    assertAvailable().setRollbackOnly();
  }

  public static boolean isRunning()
  {
    return assertAvailable().isRunning();
  }

  public static void registerSynchronization(final Synchronization sync)
  {
    assertAvailable().registerSynchronization(sync);
  }

  public static void reset() throws TransactionException
  {
    // Reads tm once and skips quietly when no manager is set, so request cleanup can call it
    // before setup or after unload.
    ITransactionManager current = tm;
    if (current != null)
    {
      current.reset();
    }
  }
}
