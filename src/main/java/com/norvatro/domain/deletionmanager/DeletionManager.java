/*
 * Tracks which objects are being deleted, so other code can ask about one object or about any
 * source object of a composite. The single instance registers two listeners on the EventNotifier.
 * A veto listener at MINIMUM level adds the object when a DELETE change is announced. A two-phase
 * non-veto listener at MAXIMUM level removes it once the update completes. Inside a transaction,
 * removal waits for transaction completion. A false outcome ends the deletion through the
 * pre-deletion synchronization, and the post-deletion synchronization ends it on either outcome.
 * All set access is synchronized on the instance.
 */
package com.norvatro.domain.deletionmanager;

import com.norvatro.jndi.transaction.TransactionManager;
import com.norvatro.jndi.transaction.synchronization.Synchronization;
import com.norvatro.services.ServiceLocator;
import com.norvatro.vetoable.CompositeSource;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.TwoPhaseNonVetoListener;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;
import com.norvatro.vetoable.api.VetoListener;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public final class DeletionManager {
  private static final Logger logger = Logger.getLogger(DeletionManager.class);
  
  /**
   * Created eagerly, so both listeners are registered as soon as the class is initialized.
   */
  private static final DeletionManager instance = new DeletionManager();
  
  /**
   * A HashSet compares by equals and hashCode, so starting the same object twice leaves one entry
   * and a single endDeletion clears it.
   */
  private Set<Object> deletedObjects = new HashSet<Object>();
  
  private DeletionManager() {
    EventNotifier eventNotifier = ServiceLocator.getService(EventNotifier.class);
    eventNotifier.addVetoListener(EventNotifier.EventListenerLevel.MINIMUM, new PreDeletionListener());
    eventNotifier.addNonVetoListener(EventNotifier.EventListenerLevel.MAXIMUM, new PostDeletionListener());
  }
  
  public static DeletionManager getInstance() {
    return instance;
  }
  
  public synchronized void startDeletion(Object object) {
    if (logger.isDebugEnabled()) {
      logger.debug("DeletionManager :: deletion of object [" + object + "] started.");
    }
    
    deletedObjects.add(object);
  }
  
  public synchronized void endDeletion(Object object) {
    if (logger.isDebugEnabled()) {
      logger.debug("DeletionManager :: deletion of object [" + object + "] ended.");
    }
    
    deletedObjects.remove(object);
  }
  
  public synchronized boolean deletionInProgress(Object object) {
    return deletedObjects.contains(object);
  }
  
  /**
   * Returns true as soon as any source object is in the set, and false for a composite with no
   * source objects.
   */
  public synchronized boolean deletionInProgress(CompositeSource composite) {
    for (Object object : composite.getSourceObjects()) {
      if (deletionInProgress(object)) {
        return true;
      }
    }
    
    
    return false;
  }
  
  private class PreDeletionListener implements VetoListener<Object> {
    public void updateVeto(ChangeObject<Object> changeObjectVeto) {
      // Only DELETE changes start tracking; other observable types pass through untouched.
      if(changeObjectVeto.getObservableType() == ObservableType.DELETE) {
        startDeletion(changeObjectVeto.getChangedObject());
        
        // Without a running transaction, the entry stays until PostDeletionListener removes it.
        if (TransactionManager.isRunning()) {
          TransactionManager.registerSynchronization(new TransactionSynchronization(changeObjectVeto));
        }
      }
    }
    
    private class TransactionSynchronization implements Synchronization {
      private Object deletionObject;
      
      public TransactionSynchronization(ChangeObject<? extends Object> changeObject) {
        this.deletionObject = changeObject.getChangedObject();
      }
      
      public void beforeCompletion() { /* Do nothing */ }

      public void afterCompletion(boolean completed) {
        // Only a false outcome ends the deletion here; on a true outcome the entry is left for
        // PostDeletionListener.
        if (!completed) {
          DeletionManager.this.endDeletion(deletionObject);
        }
      }
    }
  }
  
  private class PostDeletionListener implements TwoPhaseNonVetoListener {
    public void update(ChangeObject<Object> changeObject) throws Exception {
      // Do nothing
    }

    public void updateCompleted(ChangeObject<Object> changeObject) {
      if(changeObject.getObservableType() == ObservableType.DELETE) {
        // Deferring removal keeps the object reported as being deleted until the transaction
        // finishes.
        if (TransactionManager.isRunning()) {
          TransactionManager.registerSynchronization(new TransactionSynchronization(changeObject));
        } else {
          DeletionManager.this.endDeletion(changeObject.getChangedObject());
        }
      }
    }
    
    private class TransactionSynchronization implements Synchronization {
      private Object deletionObject;
      
      public TransactionSynchronization(ChangeObject<? extends Object> changeObject) {
        this.deletionObject = changeObject.getChangedObject();
      }
      
      public void beforeCompletion() { /* Do nothing */ }

      public void afterCompletion(boolean completed) {
        // Ends the deletion whatever the outcome.
        DeletionManager.this.endDeletion(deletionObject);
      }
    }
  }
}
