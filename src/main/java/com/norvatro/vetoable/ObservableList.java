package com.norvatro.vetoable;

import com.norvatro.util.PrioritizedSet;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier.EventListenerLevel;
import com.norvatro.vetoable.api.NonVetoListener;
import com.norvatro.vetoable.api.VetoListener;

import org.apache.log4j.Logger;

/*
 * Stores the observers and sends them notifications.
 * The listener sets are replaced by modified copies on every change, so
 * notifications iterate over a snapshot without holding the lock.
 */
public class ObservableList {

	private Logger logger = Logger.getLogger(ObservableList.class);

	private PrioritizedSet<VetoListener<?>> vetoMembers = null;

	private PrioritizedSet<NonVetoListener<?>> nonVetoMembers = null;

	// The two phase members only contain items that are also in the
	// nonVetoMembers list.
	private PrioritizedSet<TwoPhaseNonVetoListener> twoPhaseMembers = null;

	public ObservableList() {
		vetoMembers = new PrioritizedSet<VetoListener<?>>(true);
		nonVetoMembers = new PrioritizedSet<NonVetoListener<?>>(true);
		twoPhaseMembers = new PrioritizedSet<TwoPhaseNonVetoListener>(true);
	}

	public void addVetoListener(VetoListener<?> vetoListener) {
		addVetoListener(EventListenerLevel.DEFAULT, vetoListener);
	}

	/**
	 * Add a [EventListenerLevel] VetoListener to this object.
	 * 
	 * @param vetoListener
	 *            the VetoListener to add.
	 */
	public synchronized void addVetoListener(EventListenerLevel level, VetoListener<?> vetoListener) {
		// Copy-on-write: change a clone and then publish it, so a notification already iterating
		// the old set is not disturbed.
		PrioritizedSet<VetoListener<?>> newVetoMembers = vetoMembers.clone();
		// The priority is the enum ordinal, so reordering the EventListenerLevel constants changes
		// the notification order.
		newVetoMembers.add(vetoListener, level.ordinal());
		vetoMembers = newVetoMembers;
	}

	/**
	 * Remove a VetoListener from this object.
	 * 
	 * @param vetoListener
	 *            the VetoListener to remove.
	 */
	public synchronized void removeVetoListener(VetoListener<?> vetoListener) {
		PrioritizedSet<VetoListener<?>> newVetoMembers = vetoMembers.clone();
		newVetoMembers.remove(vetoListener);
		vetoMembers = newVetoMembers;
	}

	/**
	 * Add a non-veto listener. Note that exceptions thrown by non-veto
	 * listeners will simply be logged and swallowed.
	 * 
	 * @param nonVetoListener
	 *            the non-veto listener.
	 */
	public void addNonVetoListener(NonVetoListener<?> nonVetoListener) {
		addNonVetoListener(EventListenerLevel.DEFAULT, nonVetoListener);
	}

	/**
	 * Add a [EventListenerLevel] non-veto listener. Note that exceptions thrown by
	 * non-veto listeners will simply be logged and swallowed.
	 * 
	 * @param nonVetoListener
	 *            the non-veto listener.
	 */
	public synchronized void addNonVetoListener(EventListenerLevel level,
			NonVetoListener<?> nonVetoListener) {
		PrioritizedSet<NonVetoListener<?>> newNonVetoMembers = this.nonVetoMembers.clone();
		newNonVetoMembers.add(nonVetoListener, level.ordinal());
		// A two-phase listener goes into both sets, which keeps twoPhaseMembers a subset of
		// nonVetoMembers.
		if (nonVetoListener instanceof TwoPhaseNonVetoListener) {
			PrioritizedSet<TwoPhaseNonVetoListener> newTwoPhaseMembers = twoPhaseMembers.clone();
			newTwoPhaseMembers.add((TwoPhaseNonVetoListener) nonVetoListener, level.ordinal());
			this.twoPhaseMembers = newTwoPhaseMembers;
		}
		this.nonVetoMembers = newNonVetoMembers;
	}

	/**
	 * Remove a non-veto listener.
	 * 
	 * @param nonVetoListener
	 *            the non-veto listener to remove.
	 */
	public synchronized void removeNonVetoListener(NonVetoListener<?> nonVetoListener) {
		PrioritizedSet<NonVetoListener<?>> newNonVetoMembers = this.nonVetoMembers.clone();
		newNonVetoMembers.remove(nonVetoListener);
		// The listener is removed from both sets so that the subset rule still holds.
		if (nonVetoListener instanceof TwoPhaseNonVetoListener) {
			PrioritizedSet<TwoPhaseNonVetoListener> newTwoPhaseMembers = twoPhaseMembers.clone();
			newTwoPhaseMembers.remove((TwoPhaseNonVetoListener) nonVetoListener);
			this.twoPhaseMembers = newTwoPhaseMembers;
		}
		this.nonVetoMembers = newNonVetoMembers;
	}

	/**
	 * Notifies the veto members of a change or of an event.
	 * 
	 * @param changeObjectVeto
	 *            the object that represents the changed object / event.
	 * @throws VetoException
	 *             if one of the listeners has exercised its veto right.
	 */
	public void notifyVetoListeners(ChangeObject<?> changeObjectVeto) throws VetoException {
		if (logger.isDebugEnabled()) {
			logger.debug("notifyVetoListeners (" + vetoMembers.size() + "): "
					+ changeObjectVeto.getChangedObject().getClass().getName());
		}
		// Copy the current state of the list for the notification.
		PrioritizedSet<VetoListener<?>> listeners = null;
		// The fields are not volatile, so reading them under the same lock as the writers makes
		// sure the latest published set is seen.
		synchronized (this) {
			listeners = vetoMembers;
		}
		for (VetoListener listener : listeners) {
			try {
				listener.updateVeto(changeObjectVeto);
			} catch (VetoException e) {
				throw e;
			} catch (Exception e) {
				logger.error("Notification of veto listener failed", e);
			}
		}
	}

	/**
	 * Notifies the non-veto members of a change or of an event.
	 * 
	 * Exceptions thrown by a listener are logged and do not stop the
	 * notification of the remaining listeners.
	 * 
	 * @param changeObject
	 *            the object that represents the changed object / event.
	 */
	public void notifyNonVetoListeners(ChangeObject<?> changeObject) {
		if (logger.isDebugEnabled()) {
			logger.debug("notifyNonVetoListeners (" + nonVetoMembers.size() + "): "
					+ changeObject.getChangedObject().getClass().getName());
		}

		// Copy the current state of the list for the notification.
		PrioritizedSet<NonVetoListener<?>> listeners = null;
		synchronized (this) {
			listeners = nonVetoMembers;
		}

		for (NonVetoListener listener : listeners) {
			try {
				listener.update(changeObject);
			} catch (Exception e) {
				logger.error("Notification of non-veto listener failed", e);
			}
		}
	}

	/**
	 * Notifies the two phase [TwoPhaseNonVetoListener] members of completion of
	 * an update chain.
	 * 
	 * @param changeObject
	 *            the object that represents the changed object / event.
	 */
	public void notifyUpdateCompleted(ChangeObject changeObject) {

		if (logger.isDebugEnabled()) {
			logger.debug("notifyUpdateCompleted (" + twoPhaseMembers.size() + "): "
					+ changeObject.getChangedObject().getClass().getName());
		}

		// Copy the current state of the list for the notification.
		PrioritizedSet<TwoPhaseNonVetoListener> listeners = null;
		synchronized (this) {
			listeners = twoPhaseMembers;
		}

		// There is no catch here: an exception from one two-phase listener skips the rest and
		// reaches the caller.
		for (TwoPhaseNonVetoListener listener : listeners) {
			listener.updateCompleted(changeObject);
		}
	}
}
