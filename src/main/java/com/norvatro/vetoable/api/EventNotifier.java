package com.norvatro.vetoable.api;

import com.norvatro.vetoable.VetoException;

/**
 * An <code>EventNotifier</code> notifies registered <code>VetoListener</code>'s and
 * <code>NonVetoListener</code>'s on user specified events.
 * 
 * When an event occurs, a <code>ChangeObject</code> is created and sent to the registered listeners.
 */
public interface EventNotifier {

    /**
     * This is a nested enum in an interface, so it is implicitly public and static. Callers refer
     * to it as EventNotifier.EventListenerLevel. Its constants are passed to the priority
     * overloads of addVetoListener and addNonVetoListener. The overloads without a level leave the
     * priority choice to the implementing class.
     */
    enum EventListenerLevel {
        /**
         * The constants are declared from lowest to highest. Reordering them changes their ordinal
         * values and compareTo results, and with them any priority ordering built on the enum's
         * natural order.
         */
        MINIMUM, LOW, DEFAULT, HIGH, MAXIMUM
    };

    /**
     * Adds a <code>VetoListener</code> to the <code>EventNotifier</code>'s pool of registered <code>VetoListener</code>'s
     * 
     * @param aListener <code>VetoListener</code> to add
     */
    public void addVetoListener(VetoListener<?> aListener);

    /**
     * Adds a <code>VetoListener</code> to the <code>EventNotifier</code>'s pool of registered <code>VetoListener</code>'s
     * with a specified priority.
     * 
     * @param priority <code>EventListenerLevel</code> priority setting of the <code>VetoListener</code>
     * @param aListener <code>VetoListener</code> to add
     */
    public void addVetoListener(EventListenerLevel priority, VetoListener<?> aListener);

    /**
     * Removes a <code>VetoListener</code> from the <code>EventNotifier</code>'s pool of registered <code>VetoListener</code>'s
     * 
     * @param aListener <code>VetoListener</code> to remove
     */
    public void removeVetoListener(VetoListener<?> aListener);

    /**
     * Adds a <code>NonVetoListener</code> to the <code>EventNotifier</code>'s pool of registered <code>NonVetoListener</code>'s
     * with a specified priority.
     * 
     * @param priority <code>EventListenerLevel</code> priority setting of the <code>NonVetoListener</code>
     * @param aListener <code>NonVetoListener</code> to add
     */
    public void addNonVetoListener(EventListenerLevel priority, NonVetoListener<?> aListener);

    /**
     * Adds a <code>NonVetoListener</code> to the <code>EventNotifier</code>'s pool of registered <code>NonVetoListener</code>'s
     * 
     * @param aListener <code>NonVetoListener</code> to add
     */
    public void addNonVetoListener(NonVetoListener<?> aListener);

    /**
     * Removes a <code>NonVetoListener</code> from the <code>EventNotifier</code>'s pool of registered <code>NonVetoListener</code>'s
     * 
     * @param aListener <code>NonVetoListener</code> to remove
     */
    public void removeNonVetoListener(NonVetoListener<?> aListener);

    /**
     * Notifies all registered <code>VetoListener</code>'s
     * @param changeObject <code>ChangeObject</code> carrying event data
     * @throws VetoException if a listener vetoes the change
     */
    public void notifyVetoListeners(ChangeObject<?> changeObject) throws VetoException;

    /**
     * Notifies all registered <code>NonVetoListeners</code>'s
     * @param changeObject <code>ChangeObject</code> carrying event data
     */
    public void notifyNonVetoListeners(ChangeObject<?> changeObject);

}
