/*
 * Presents one Swing Action that forwards its values, enabled state and execution to a replaceable
 * default action, and also holds a list of sub-actions. Property changes from the current default
 * action are re-fired with this object as their source to its own property listeners. Adding,
 * removing or replacing sub-actions notifies every MultipleActionChangeListener with the affected
 * actions. setDefaultAction moves the relay listener to the new action, fires a defaultAction
 * event and an event for each standard key whose value changed, then toggles the enabled state.
 */
package com.norvatro.swing.action.multi;

import com.norvatro.util.EqualsHelper;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;

public class DefaultMultipleAction implements MultipleAction {
    private List<Action> subActions = new ArrayList<Action>();

    private List<MultipleActionChangeListener> listeners = new ArrayList<MultipleActionChangeListener>();

    private List<PropertyChangeListener> propertyChangeListeners = new ArrayList<PropertyChangeListener>();

    private Action defaultAction;

    /**
     * Registered only on the current default action; it rebuilds each event with this object as
     * source, so outside listeners see the multiple action and never the inner one.
     */
    private PropertyChangeListener delegateListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            PropertyChangeEvent eventNew = new PropertyChangeEvent(DefaultMultipleAction.this, evt.getPropertyName(),
                    evt.getOldValue(), evt.getNewValue());
            for (PropertyChangeListener listener : propertyChangeListeners) {
                listener.propertyChange(eventNew);
            }
        }
    };

    /**
     * Goes through setDefaultAction so a null action is rejected and the relay listener is
     * attached; no property listeners exist yet, so the events built there reach nobody.
     */
    public DefaultMultipleAction(Action defaultAction) {
        setDefaultAction(defaultAction);
    }

    /**
     * Sub-actions are added one by one through addSubAction; with no change listeners registered
     * yet, nothing is notified.
     */
    public DefaultMultipleAction(Action defaultAction, List<Action> subActions) {
        this(defaultAction);
        for (Action action : subActions) {
            addSubAction(action);
        }
    }

    public Action getDefaultAction() {
        return defaultAction;
    }

    /**
     * Duplicates are kept, since the list is a plain ArrayList; each listener gets a one-element
     * list.
     */
    public void addSubAction(Action action) {
        subActions.add(action);
        for (MultipleActionChangeListener listener : listeners) {
            listener.actionsAdded(Collections.singletonList(action));
        }
    }

    /**
     * Listeners are handed the internal list itself, so the removal callback still sees the old
     * entries and the added callback sees the new ones after the refill.
     */
    public void setSubActions(List<? extends Action> actions) {
        for (MultipleActionChangeListener listener : listeners) {
            listener.actionsRemoved(subActions);
        }
        subActions.clear();
        subActions.addAll(actions);
        for (MultipleActionChangeListener listener : listeners) {
            listener.actionsAdded(subActions);
        }
    }

    /**
     * Only the first matching entry is removed, and listeners are told about the given action
     * whether or not it was in the list.
     */
    public void removeSubAction(Action action) {
        subActions.remove(action);
        for (MultipleActionChangeListener listener : listeners) {
            listener.actionsRemoved(Collections.singletonList(action));
        }
    }

    /**
     * The internal list is returned, so changes made through it reach no change listener.
     */
    public List<Action> getSubActions() {
        return subActions;
    }

    public void addMultipleActionChangeListener(MultipleActionChangeListener listener) {
        listeners.add(listener);
    }

    public void removeMultipleActionChangeListener(MultipleActionChangeListener listener) {
        listeners.remove(listener);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeListeners.add(listener);
    }

    /**
     * Values live on the current default action, so a value put before setDefaultAction stays with
     * the old action.
     */
    public Object getValue(String key) {
        return defaultAction.getValue(key);
    }

    public boolean isEnabled() {
        return defaultAction.isEnabled();
    }

    public void putValue(String key, Object value) {
        defaultAction.putValue(key, value);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeListeners.remove(listener);
    }

    public void setEnabled(boolean b) {
        defaultAction.setEnabled(b);
    }

    public void actionPerformed(ActionEvent e) {
        defaultAction.actionPerformed(e);
    }

    public void setDefaultAction(Action action) {
        if (action == null) {
            throw new IllegalArgumentException("The action may not be null");
        }
        // defaultAction is null only while the constructor's first call runs.
        if (defaultAction != null) {
            defaultAction.removePropertyChangeListener(delegateListener);
        }
        Action oldAction = defaultAction;
        defaultAction = action;
        defaultAction.addPropertyChangeListener(delegateListener);
        List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
        // The first event always names the default-action property and carries the old action,
        // which is null on the first call.
        events.add(new PropertyChangeEvent(this, DEFAULT_ACTION_PROPERTY, oldAction, defaultAction));

        // Only these eight keys are compared; a difference under any other key is not announced.
        for (String propertyName : new String[] { Action.NAME, Action.SMALL_ICON, Action.SHORT_DESCRIPTION,
                Action.DEFAULT, Action.ACTION_COMMAND_KEY, Action.ACCELERATOR_KEY, Action.LONG_DESCRIPTION,
                Action.MNEMONIC_KEY }) {
            Object newValue = null;
            if (defaultAction != null) {
                newValue = defaultAction.getValue(propertyName);
            }
            Object oldValue = null;
            if (oldAction != null) {
                oldValue = oldAction.getValue(propertyName);
            }
            // For example, if both actions have NAME "Open", no NAME event is added, but a
            // different SMALL_ICON does add one.
            if (!EqualsHelper.equals(newValue, oldValue)) {
                events.add(new PropertyChangeEvent(this, propertyName, oldValue, newValue));
            }
        }
        // Every listener gets the whole batch in order, with the defaultAction event first.
        for (PropertyChangeListener listener : propertyChangeListeners) {
            for (PropertyChangeEvent propertyChangeEvent : events) {
                listener.propertyChange(propertyChangeEvent);
            }
        }

        // Toggle the enabled state back and forth so that listeners refresh
        boolean enabled = defaultAction.isEnabled();
        // If the action reports enabled changes, the relay listener forwards both of them, and the
        // action ends in its original state.
        defaultAction.setEnabled(!enabled);
        defaultAction.setEnabled(enabled);
    }
}
