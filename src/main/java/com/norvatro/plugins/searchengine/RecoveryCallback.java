package com.norvatro.plugins.searchengine;

/**
 * Receives the outcome of a recovery job: finished on success, failed on abort.
 */
public interface RecoveryCallback {

  /**
   * Called after successfull completion of recovery-job.
   */
  public void finished();

  /**
   * Called after aborted due to unhandlable SearchEngineException.
   * @param exception the unhandlable exception that caused the recovery-process to abort.
   */
  public void failed(Exception exception);

}
