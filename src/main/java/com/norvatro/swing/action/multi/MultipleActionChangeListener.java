/*
 * Receives lists of sub-actions removed from or added to a MultipleAction.
 */
package com.norvatro.swing.action.multi;

import java.util.List;

import javax.swing.Action;

public interface MultipleActionChangeListener {
    public void actionsRemoved(List<Action> action);

    public void actionsAdded(List<Action> action);
}
