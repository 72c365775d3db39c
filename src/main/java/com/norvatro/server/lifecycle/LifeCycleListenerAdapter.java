/*
 * No-op implementation of all four lifecycle callbacks, so subclasses override only the phases
 * they need.
 */
package com.norvatro.server.lifecycle;

public class LifeCycleListenerAdapter implements LifeCycleListener {

  public void serverStarting() throws Exception { }
  public void serverStarted() throws Exception { }
  public void serverStopping() throws Exception { }
  public void serverStopped() throws Exception { }

}
