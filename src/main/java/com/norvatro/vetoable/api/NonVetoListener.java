package com.norvatro.vetoable.api;

/**
 * An instance of <code>NonVetoListener</code> is registered with an <code>EventNotifier</code> via
 * <code>EventNotifier.addNonVetoListener</code> in order to receive callbacks from the <code>EventNotifier</code>
 * for events that cannot be vetoed.
 */
public interface NonVetoListener<FieldType> {

    /**
     * Callback for <code>NonVetoListener</code>.
     * @param changeObject <code>ChangeObject</code> that has information about the event.
     * @throws Exception if handling the update fails
     */
    public void update(ChangeObject<FieldType> changeObject) throws Exception;
}
