package com.norvatro.vetoable;

import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.NonVetoListener;

/**
 * Notify the Listener in every case. The updateCompleted is called to notify about completion of the update.
 */
public interface TwoPhaseNonVetoListener extends NonVetoListener<Object> {

	/**
	 * Notify the listener that the update is complete.
	 * 
	 * @param changeObject
	 *            Change Object which cause this Event
	 */
	public void updateCompleted(ChangeObject<Object> changeObject);

}
