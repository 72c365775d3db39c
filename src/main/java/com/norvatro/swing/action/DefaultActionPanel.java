package com.norvatro.swing.action;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.swing.JMultiLineToolTip;
import com.norvatro.swing.SplitButton;
import com.norvatro.swing.SwingUtil;
import com.norvatro.swing.action.multi.IconLessMultipleAction;
import com.norvatro.swing.action.multi.MultipleAction;

import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolTip;

/**
 * Panel used to show actions.
 * 
 * 
 */
public class DefaultActionPanel extends JPanel {

	//fields
	private DefaultFormBuilder builder;
	
	/**
	 * Each added action maps to its row: the icon label, the panel holding the button, and the
	 * button.
	 */
	private HashMap<Action, ComponentInfo> actionComponentMap;
	/**
	 * dispose sets this to true. The next time the panel gets a parent, init reattaches the
	 * buttons.
	 */
	private boolean needsInit = false;

	// listeners
	private PropertyChangeListener listener = new PropertyChangeListener() {

		// propertyChange
		public void propertyChange(PropertyChangeEvent evt) {
			
			//a icon changed->needs update;
			if ("SmallIcon".equals(evt.getPropertyName())) {
				Action action = (Action) evt.getSource();
				JLabel label = null;
				// The listener is only registered on actions held in the map, so this lookup finds
				// a row.
				label = actionComponentMap.get(action).label;
				setIconFromAction(action, label);
				
			} else if ("defaultAction".equals(evt.getPropertyName())) {
				
			}

		};

	};
	
	private HierarchyListener hierarchyHandler = new HierarchyListener() {
		
		//hierarchyChanged
		public void hierarchyChanged(HierarchyEvent e) {
			// Only parent changes count. Losing the parent detaches buttons and listeners; gaining
			// one again reattaches the buttons.
			if((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0) {
				if(getParent() == null) {
					dispose();
				} else {
					if(needsInit) {
						init();
					}
				}
			}
		}
	};

	
	/**
	 * Create a new instance
	 */
	public DefaultActionPanel() {
		actionComponentMap = new HashMap<Action, ComponentInfo>();
		addHierarchyListener(hierarchyHandler);
		initComponents();
	}
	
	/**
	 * Init listeners for components
	 */
	private void init() {
		needsInit = false;
		//reattach buttons to actions
		for(Map.Entry<Action, ComponentInfo> entry : actionComponentMap.entrySet()) {
			entry.getValue().button.setAction(entry.getKey());
			entry.getKey().addPropertyChangeListener(listener);
		}
	}

	/**
	 * dispose
	 */
	private void dispose() {
		needsInit = true;
		for(Map.Entry<Action, ComponentInfo> entry : actionComponentMap.entrySet()) {
			// While the panel has no parent, the actions hold no references back to its buttons or
			// to the listener.
			entry.getValue().button.setAction(null);
			entry.getKey().removePropertyChangeListener(listener);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The enabled state is pushed into the actions themselves, so every component built on
		// them follows it.
		for (Action action : actionComponentMap.keySet()) {
			action.setEnabled(enabled);
		}
	}

	/**
	 * Add an action to the panel.
	 * 
	 * @param action
	 */
	public void addAction(Action action) {
		// add label
		JLabel iconLabel = new JLabel();
		setIconFromAction(action, iconLabel);
		action.addPropertyChangeListener(listener);
		// Each added action fills one row: the icon label, a panel holding the button, then
		// nextLine.
		builder.append(iconLabel);

		// add action
		JPanel panel = new JPanel();
		builder.append(panel);
		
		// The button sits in its own panel so that it keeps its preferred size inside the column.
		// The panel is not opaque, so the background stays visible.
		panel.setOpaque(false);
		JButton button = createButton(action);
		panel.add(button);

		// add info to map
		actionComponentMap.put(action, new ComponentInfo(iconLabel, panel, button));

		// next line
		builder.nextLine();
	}

	/**
	 * create a button for an action.
	 * 
	 * @param action
	 * @return
	 */
	private JButton createButton(Action action) {
		// A MultipleAction gets a split button with a drop-down; any other action gets a plain
		// button.
		if (action instanceof MultipleAction) {
			return new MLTSplitButton(((MultipleAction) action));
		} else {
			return new MLTButton(action);
		}
	}

	/**
	 * Add a separator
	 */
	public void addSeparator() {
		builder.appendSeparator();
	}

	/**
	 * Add a component
	 * 
	 * @param comp
	 */
	public void addComponent(Component comp) {
		// The component spans every column of the layout.
		builder.append(comp, builder.getColumnCount());
	}

	/**
	 * Replace an action with another action
	 * 
	 * @param oldAction
	 * @param newAction
	 */
	public void replaceAction(Action oldAction, Action newAction) {
		ComponentInfo info = actionComponentMap.get(oldAction);
		// If the old action is unknown and the new one is already present, the replacement has
		// already happened and nothing is done. If neither is present, an exception is thrown.
		if (info == null) {
			if (actionComponentMap.get(newAction) == null) {
				throw new IllegalStateException ("Old and new action both not exist");
			} else {
				return;
			}
		}

		// remove listener
		oldAction.removePropertyChangeListener(listener);

		// remove button & create a new one
		info.panel.removeAll();
		JButton newButton = createButton(newAction);
		
		// The old button is detached from its action before it is dropped.
		info.button.setAction(null);
		info.button = newButton;
		info.panel.add(newButton);
		// replace icon
		setIconFromAction(newAction, info.label);

		// Lays out the panel again so the new button takes the old one's place.
		info.panel.validate();

		// add the new action to the map
		actionComponentMap.remove(oldAction);
		actionComponentMap.put(newAction, info);

		// listen to action (events)
		newAction.addPropertyChangeListener(listener);

	}

	/**
	 * Test if an action exists in the menu.
	 * 
	 * @param action
	 * @return
	 */
	public boolean hasAction(Action action) {
		return actionComponentMap.containsKey(action);
	}

	/**
	 * Show the icon of the action.
	 * 
	 * @param action
	 * @param label
	 */
	private void setIconFromAction(Action action, JLabel label) {
		Icon icon = (Icon) action.getValue(Action.SMALL_ICON);
		label.setIcon(icon);
	}

	/**
	 * Get the button for an action.
	 * 
	 * @param action
	 * @return
	 */
	public JButton getButtonFor(Action action) {
		// An action that was never added gives a NullPointerException here.
		return actionComponentMap.get(action).button;
	}

	/**
	 * Init components
	 */
	private void initComponents() {
		//create columns
		FormLayout layout = new FormLayout("p, $rg, l:p, l:p, p:g","");
		
		//create builder
		builder = new DefaultFormBuilder(layout, this);
		builder.setOpaque(false);
	}

	/**
	 * info on one action.
	 * 
	 */
	private static class ComponentInfo {
		// fields
		private JLabel label;
		private JPanel panel;
		private JButton button;
		
		// constructor
		private ComponentInfo(JLabel label, JPanel panel, JButton button) {
			this.label = label;
			this.panel = panel;
			this.button = button;
		}
	}
	

	/**
	 * Multiline text button.
	 * 
	 */
	private static class MLTButton extends JButton {
		//constructor
		public MLTButton(Action action) {
			// The button is given a wrapper around the action, never the action itself. setAction
			// keeps this rule for actions set later, so getAction always returns a wrapper or
			// null.
			super(new IconLessAction(action));
			if(SwingUtil.isWindowsXPStyle()) {
				setOpaque(false);
			}
		}
		
		@Override
		public boolean isContentAreaFilled() {
			// Always true, whatever setContentAreaFilled was given.
			return true;
		}
		
		@Override
		public void setAction(Action action) {
			// The previous wrapper is disposed before a new one replaces it.
			if(getAction() != null) {
				((IconLessAction)getAction()).dispose();
			}
			// An action that is already a wrapper is used as is, so it is not wrapped twice.
			if(action != null && !(action instanceof IconLessAction)) {
				super.setAction(new IconLessAction(action));
			} else {
				super.setAction(action);
			}
		}
		
		@Override
		public JToolTip createToolTip() {
			JMultiLineToolTip tip = new JMultiLineToolTip();
			tip.setComponent(this);
			return tip;
	    }
		
	}
	
	/**
	 * Multiline text split button
	 * 
	 *
	 */
	private static class MLTSplitButton extends SplitButton {
		//contructor
		private MLTSplitButton(MultipleAction action) {
			super(new IconLessMultipleAction(action));
			if(SwingUtil.isWindowsXPStyle()) {
				setOpaque(false);
			}
		}

		@Override
		public boolean isContentAreaFilled() {
			return true;
		}

		@Override
		public void setAction(Action action) {
			if(getAction() != null) {
				((IconLessAction)getAction()).dispose();
			}
			if(action != null && !(action instanceof IconLessAction)) {
				// Any action that is not already a wrapper is cast to MultipleAction, so other
				// action types fail here with a ClassCastException.
				super.setAction(new IconLessMultipleAction((MultipleAction)action));
			} else {
				super.setAction(action);
			}
		}

		@Override
		public JToolTip createToolTip() {
			JMultiLineToolTip tip = new JMultiLineToolTip();
			tip.setComponent(this);
			return tip;
	    }
		
	}
}
