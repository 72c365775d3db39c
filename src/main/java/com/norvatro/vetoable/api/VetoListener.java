package com.norvatro.vetoable.api;

import com.norvatro.vetoable.VetoException;

/**
 * An instance of <code>VetoListener</code> is registered with an <code>EventNotifier</code>
 * via <code>EventNotifier.addVetoListener</code> in order to receive callbacks from the
 * <code>EventNotifier</code> for events that can be vetoed.
 */
public interface VetoListener<FieldType> {

    /**
     * Callback for <code>VetoListener</code>.
     * @param changeObject <code>ChangeObject</code> that has information about the event.
     * @throws VetoException to veto the change
     */
    public void updateVeto(ChangeObject<FieldType> changeObject) throws VetoException;
}
