package com.norvatro.kernel;

import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.NonVetoListener;
import com.norvatro.vetoable.api.VetoListener;

/**
 * A kernel module with a life cycle of init, start and stop, which also relays change
 * notifications to its veto and non-veto listeners.
 */
public interface Module {
  /**
   * Perform any initialization require. Optional <code>start</code> would be called next.
   */
  void init() throws InitializeModuleException;

  /**
   * Run after <code>init</code> has been called for all modules.<br>
   */
  void start();

  /**
   * Clean-up and stops the module.
   */
  void stop();
  
  /**
   * Only the veto variants may throw VetoException.
   */
  void notifyVetoListeners(ChangeObject<?> changeObject) throws VetoException;

  void notifyNonVetoListeners(ChangeObject<?> changeObject);

  void notifyVetoListeners(Object changeObject, ObservableType observableType) throws VetoException;

  void notifyNonVetoListeners(Object changeObject, ObservableType observableType);

  void addVetoListener(VetoListener<?> vetoListener);

  void addNonVetoListener(NonVetoListener<?> nonVetoListener);

  void removeVetoListener(VetoListener<?> vetoListener);

  void removeNonVetoListener(NonVetoListener<?> nonVetoListener);
}
