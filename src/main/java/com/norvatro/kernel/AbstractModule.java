/*
 * Each life-cycle method wraps a protected hook between a begin and a finish log line, so
 * subclasses override doInit, doStart and doStop rather than the public methods. The observable
 * field is only created in init. Every notify call and every listener add or remove must therefore
 * come after init, or it fails with a NullPointerException. The two-argument notify overloads wrap
 * the object and type in a new ChangeObject before delegating.
 */
package com.norvatro.kernel;

import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.VetoObservable;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.NonVetoListener;
import com.norvatro.vetoable.api.VetoListener;

import org.apache.log4j.Logger;

/**
 * Base module that logs its life cycle and delegates listener handling to a {@link VetoObservable}.
 */
public class AbstractModule implements Module {
  private static final Logger logger = Logger.getLogger(AbstractModule.class);
  /**
   * Replaced on every init call, so calling init again drops any listeners added before.
   */
  private VetoObservable vetoObservable;

  public void init() throws InitializeModuleException {
    logInitBegin();
    // Created before doInit so a subclass can add listeners or notify during its own
    // initialization.
    vetoObservable = new VetoObservable();
    // If doInit throws, the finish log line is skipped and the exception reaches the caller.
    doInit();
    logInitFinish();
  }

  protected void doInit() throws InitializeModuleException {
  }

  public void start() {
    logStartBegin();
    doStart();
    logStartFinish();
  }

  protected void doStart() {
  }

  public void stop() {
    logStopBegin();
    doStop();
    logStopFinish();
  }

  protected void doStop() {
  }

  /**
   * A VetoException raised by a listener propagates to the caller unchanged.
   */
  public void notifyVetoListeners(ChangeObject<?> changeObject) throws VetoException {
    vetoObservable.notifyVetoListeners(changeObject);
  }

  public void notifyNonVetoListeners(ChangeObject<?> changeObject) {
    vetoObservable.notifyNonVetoListeners(changeObject);
  }

  public void notifyVetoListeners(Object changeObject, ObservableType observableType) throws VetoException {
    vetoObservable.notifyVetoListeners(new ChangeObject<Object>(changeObject, observableType));
  }

  public void notifyNonVetoListeners(Object changeObject, ObservableType observableType) {
    vetoObservable.notifyNonVetoListeners(new ChangeObject<Object>(changeObject, observableType));
  }

  public void addVetoListener(VetoListener<?> vetoListener) {
    // The debug check avoids building the message string when debug logging is off.
    if (logger.isDebugEnabled()) {
      logger.debug(toString() + ": addVetoListener " + vetoListener.toString());
    }
    vetoObservable.addVetoListener(vetoListener);
  }

  public void addNonVetoListener(NonVetoListener<?> nonVetoListener) {
    if (logger.isDebugEnabled()) {
      logger.debug(toString() + ": addNonVetoListener " + nonVetoListener.toString());
    }

    vetoObservable.addNonVetoListener(nonVetoListener);
  }

  public void removeVetoListener(VetoListener<?> vetoListener) {
    if (logger.isDebugEnabled()) {
      logger.debug(toString() + ": removeVetoListener " + vetoListener.toString());
    }

    vetoObservable.removeVetoListener(vetoListener);
  }

  public void removeNonVetoListener(NonVetoListener<?> nonVetoListener) {
    if (logger.isDebugEnabled()) {
      logger.debug(toString() + ": removeNonVetoListener " + nonVetoListener.toString());
    }

    vetoObservable.removeNonVetoListener(nonVetoListener);
  }

  /**
   * Protected, so subclasses may override the life-cycle log messages.
   */
  protected void logStartBegin() {
    logger.info("Starting kernel module " + this.getClass().getName() + "...");
  }

  protected void logStartFinish() {
    logger.info("Kernel module " + this.getClass().getName() + " started.");
  }

  protected void logInitBegin() {
    logger.info("Initializing kernel module " + this.getClass().getName() + "...");
  }

  protected void logInitFinish() {
    logger.info("Kernel module " + this.getClass().getName() + " initialized.");
  }

  protected void logStopBegin() {
    logger.info("Stopping kernel module " + this.getClass().getName() + "...");
  }

  protected void logStopFinish() {
    logger.info("Kernel module " + this.getClass().getName() + " stopped.");
  }
}
