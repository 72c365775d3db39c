/*
 * Wraps a MultipleAction: the wrapped action is passed to the IconLessAction superclass, and every
 * MultipleAction method below forwards to that same instance. The wrapper and the wrapped action
 * therefore share one default action, one sub-action list and one set of change listeners.
 */
package com.norvatro.swing.action.multi;

import com.norvatro.swing.action.IconLessAction;

import java.util.List;

import javax.swing.Action;

public class IconLessMultipleAction extends IconLessAction implements MultipleAction {
    private MultipleAction delegate;

    public IconLessMultipleAction(MultipleAction action) {
        super(action);
        // Kept typed as MultipleAction so the sub-action and default-action methods can reach it.
        delegate = action;
    }

    public Action getDefaultAction() {
        return delegate.getDefaultAction();
    }

    public void addMultipleActionChangeListener(MultipleActionChangeListener listener) {
        delegate.addMultipleActionChangeListener(listener);
    }

    public void addSubAction(Action action) {
        delegate.addSubAction(action);
    }

    public List<Action> getSubActions() {
        return delegate.getSubActions();
    }

    public void removeMultipleActionChangeListener(MultipleActionChangeListener listener) {
        delegate.removeMultipleActionChangeListener(listener);
    }

    public void removeSubAction(Action action) {
        delegate.removeSubAction(action);
    }

    public void setDefaultAction(Action action) {
        delegate.setDefaultAction(action);
    }

    public void setSubActions(List<? extends Action> actions) {
        delegate.setSubActions(actions);
    }
}
