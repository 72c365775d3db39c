/*
 * Fan-out listener that implements the lifecycle callbacks itself and forwards each one to its
 * registered listeners in registration order. Each public callback maps to an EventType and goes
 * through one dispatch loop. That loop iterates a copy of the list and logs and swallows a
 * listener's exception, so the remaining listeners still run.
 */
package com.norvatro.server.lifecycle;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class LifeCycleListenerSupport implements LifeCycleListener {

  private static final Logger logger = Logger.getLogger(LifeCycleListenerSupport.class);

  /**
   * Duplicates are allowed, so a listener added twice is notified twice; removeListener drops only
   * its first occurrence.
   */
  private List<LifeCycleListener> listeners = new ArrayList<LifeCycleListener>();

  public void addListener(LifeCycleListener listener) {
    listeners.add(listener);
  }

  public void removeListener(LifeCycleListener listener) {
    listeners.remove(listener);
  }

  public void serverStarting() {
    notifyListeners(EventType.STARTING);
  }

  public void serverStarted() {
    notifyListeners(EventType.STARTED);
  }

  public void serverStopping() {
    notifyListeners(EventType.STOPPING);
  }

  public void serverStopped() {
    notifyListeners(EventType.STOPPED);
  }

  private void notifyListeners(EventType eventType) {
    logger.info("Notifying lifecycle listeners of event " + eventType.name());

    // Clone so listeners may safely unregister listeners as part of event handling
    List clonedListeners = new ArrayList(listeners);

    for (LifeCycleListener listener : (List<LifeCycleListener>) clonedListeners) {
      try {
        switch (eventType) {
      
        case STARTING:
          listener.serverStarting();
          break;
  
        case STARTED:
          listener.serverStarted();
          break;
  
        case STOPPING:
          listener.serverStopping();
          break;

          case STOPPED:
          listener.serverStopped();
          break;
      }
      } catch (Exception e) {
        // Failure is only logged, so the public callbacks do not pass a listener's Exception on to
        // their caller.
        logger.warn("Failed to notify lifecycle listener of event " + eventType.name(), e);
      }
    }
  }

  enum EventType {
    STARTING, STARTED, STOPPING, STOPPED
  }

}
