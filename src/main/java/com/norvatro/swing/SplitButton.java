/*
 * Keeps a split button's drop-down menu in step with a MultipleAction: the button runs the action,
 * and the menu lists the action's default action followed by its sub-actions. setAction moves both
 * listeners from the old action to the new one and rebuilds the menu; the listeners rebuild it
 * again whenever sub-actions are added or removed or the default action changes. The menu belongs
 * to this class, so setting one from outside is refused.
 */
package com.norvatro.swing;

import com.norvatro.swing.action.multi.MultipleAction;
import com.norvatro.swing.action.multi.MultipleActionChangeListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.jdesktop.swingx.JXSplitButton;

/**
 * Split button that uses a {@link MultipleAction}.
 *
 */
public class SplitButton extends JXSplitButton {

	// fields
	private Map<Action, JMenuItem> menuItems = new HashMap<Action, JMenuItem>();

	// listeners
	private MultipleActionChangeListener changeListener = new MultipleActionChangeListener() {
		// actionAdded
		public void actionsAdded(List<Action> actions) {
			rebuildMenu();
		}

		// actionRemoved
		public void actionsRemoved(List<Action> actions) {
			rebuildMenu();
		}
	};
	/**
	 * Receives every property change of the action but reacts only to defaultAction.
	 */
	private PropertyChangeListener defaultActionChangeListener = new PropertyChangeListener() {

		// propertyChange
		public void propertyChange(PropertyChangeEvent evt) {
			if ("defaultAction".equals(evt.getPropertyName())) {
				// Re-reads the button's properties from the action so the button reflects it after
				// the default changed.
				configurePropertiesFromAction(getAction());
				rebuildMenu();
			}

		};

	};

	/**
	 * Construct a new instance.
	 * 
	 * @param action
	 */
	public SplitButton(MultipleAction action) {
		setAction(action);
	}

	@Override
	public MultipleAction getAction() {
		// setAction accepts only a MultipleAction or null, so actions set through it always pass
		// this cast.
		return (MultipleAction) super.getAction();
	}

	@Override
	public void setDropDownMenu(JPopupMenu dropDownMenu) {
		// rebuildMenu installs menus through the superclass setter directly.
		throw new UnsupportedOperationException("The menu may not set");
	}

	@Override
	public void setAction(Action a) {
		if (a != null && !(a instanceof MultipleAction)) {
			throw new IllegalArgumentException(
					"The action may only a MultipleAction");
		}
		
		// Read before super.setAction replaces it, so the listeners can be detached from the old
		// action.
		MultipleAction oldMa = getAction();
		if (oldMa != null) {
			oldMa.removeMultipleActionChangeListener(changeListener);
			oldMa.removePropertyChangeListener(defaultActionChangeListener);
		}
		super.setAction(a);
		
		if(a != null) {
			MultipleAction ma = ((MultipleAction) a);
			ma.addMultipleActionChangeListener(changeListener);
			ma.addPropertyChangeListener(defaultActionChangeListener);
		}
		
		// Runs for null too, which removes the drop-down menu.
		rebuildMenu();
	}

	/**
	 * Rebuild the menu.
	 */
	private void rebuildMenu() {
		// clean-up
		for (JMenuItem menuItem : menuItems.values()) {
			// Clearing each old item's action lets Swing detach the item's listener from that
			// action before the item is discarded.
			menuItem.setAction(null);
		}
		menuItems.clear();

		// construct
		List<Action> subActions = Collections.<Action> emptyList();
		if (getAction() != null)
			subActions = getAction().getSubActions();
		// With no sub-actions the button has no drop-down menu at all.
		if (subActions.isEmpty()) {
			super.setDropDownMenu(null);
		} else {
			Action defaultAction = getAction().getDefaultAction();
			super.setDropDownMenu(new JPopupMenu());
			// The default action is listed first, above the sub-actions.
			addSubAction(defaultAction);
			for (Action subAction : subActions) {
				addSubAction(subAction);
			}
		}
	}

	/**
	 * Add a item for an action.
	 * 
	 * @param action
	 */
	private void addSubAction(Action action) {
		// JPopupMenu.add(Action) creates and returns the item; the map keeps it so the next
		// rebuild can detach it.
		menuItems.put(action, getDropDownMenu().add(action));
	}

}
