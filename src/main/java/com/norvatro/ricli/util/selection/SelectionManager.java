package com.norvatro.ricli.util.selection;

import java.util.Iterator;
import java.util.LinkedList;

import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

import org.apache.log4j.Logger;

/**
 * Selection manager handles navigation components and their selection. When one registered component
 * reports a selection, all other registered components are deselected, which gives mutually exclusive
 * selection across components.
 */
public class SelectionManager {

	private static final Logger logger = Logger.getLogger(SelectionManager.class);
	
	private LinkedList<SelectionManageable> components = new LinkedList<SelectionManageable>();
	/**
	 * One shared instance, so removeSelectionListener is given the same object that was added.
	 */
	private SelectionListener listener =new SelectionListener();;
	
	/**
	 * Constructs a selection manager.
	 */
	public SelectionManager() {}
	
	/**
	 * Registers a selection-manageable component
	 */
	public void register(SelectionManageable component) {
		
		if (logger.isDebugEnabled())
			logger.debug("SelectionManager::register: " + component);
		
		// A component registered twice is listed twice; unregister removes only one entry.
		components.add(component);
		component.addSelectionListener(listener);
	}
	
	/**
	 * Removes a selection-manageable component
	 */
	public void unregister(SelectionManageable component) {
		
		if (logger.isDebugEnabled())
			logger.debug("SelectionManager::unRegister: " + component);
		
		component.removeSelectionListener(listener);
		components.remove(component);
	}
	
	/**
	 * Removes all selection-manageable components
	 */
	public void unregisterAll() {
		
		if (logger.isDebugEnabled())
			logger.debug("SelectionManager::unRegisterAll");
		
		// Removing through the iterator empties the list without a
		// ConcurrentModificationException.
		Iterator<SelectionManageable> it = components.iterator();
		
		while (it.hasNext()) {
			
	        SelectionManageable component = it.next();
	        component.removeSelectionListener(listener);
	        it.remove();
	    }
	}
	
	/**
	 * An action selection event listener. Handles the selection events of every component
	 * and deselects every component whose selection source is not the event's source.
	 */
	private class SelectionListener implements ActionListener {
		 
		public void actionPerformed(ActionEvent e) {
			
			if (logger.isDebugEnabled())
				logger.debug("SelectionManager: " + e);
			
			for (SelectionManageable component : components) {
				
				// Compared by identity with getSelectionSource, not with the component. Every
				// other component is deselected, even one with nothing selected.
				if (e.getSource() != component.getSelectionSource())
					component.deSelect();
			}
		}
	}
}
