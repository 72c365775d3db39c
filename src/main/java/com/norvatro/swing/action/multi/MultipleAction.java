/*
 * An Action that stands for a replaceable default action plus an ordered list of sub-actions, with
 * listeners told when sub-actions are added or removed.
 */
package com.norvatro.swing.action.multi;

import java.util.List;

import javax.swing.Action;

public interface MultipleAction extends Action {
    /**
     * Property name of the event fired when the default action is replaced.
     */
    public static final String DEFAULT_ACTION_PROPERTY = "defaultAction";

    public void addSubAction(Action action);

    public void removeSubAction(Action action);

    public void addMultipleActionChangeListener(MultipleActionChangeListener listener);

    public void removeMultipleActionChangeListener(MultipleActionChangeListener listener);

    public List<Action> getSubActions();

    public void setSubActions(List<? extends Action> actions);

    public Action getDefaultAction();

    public void setDefaultAction(Action action);
}
