/*
 * Callbacks for the four server lifecycle phases, each allowed to throw.
 */
package com.norvatro.server.lifecycle;

public interface LifeCycleListener {

  void serverStarting() throws Exception;

  void serverStarted() throws Exception;

  void serverStopping() throws Exception;

  void serverStopped() throws Exception;

}
