/*
 * Turns item selection callbacks into Echo action events. Each itemSelected call builds one
 * ActionEvent whose source is the current SelectionManageable and whose command is empty. It
 * passes that event to the registered ActionListeners in registration order, while deselections
 * are ignored. The source can be replaced later but never set to null. Listeners sit in a plain
 * list, so a listener added twice is called twice.
 */
package com.norvatro.ricli.util.selection;

import com.norvatro.ricli.components.item.selection.ItemSelectionEvent;
import com.norvatro.ricli.components.item.selection.ItemSelectionListener;

import java.util.LinkedList;
import java.util.List;

import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

import org.apache.log4j.Logger;

/**
 * Listens to item selection events and forwards each selection as an action event,
 * with the selection-manageable component as source, to the registered listeners.
 */
public class ItemSelectionEventForwarder<T> implements ItemSelectionListener<T> {

	private static final Logger logger = Logger.getLogger(ItemSelectionEventForwarder.class);
			
	private SelectionManageable component;
	private List<ActionListener> listeners;
	
	public ItemSelectionEventForwarder(SelectionManageable component) {
		
		if (component == null)
			throw new NullPointerException("may should not be null");
		this.component = component;
		this.listeners = new LinkedList<ActionListener>();
	}

	public void setSelectionSource(SelectionManageable selectionSource) {
		
		if (selectionSource == null)
			throw new NullPointerException("selection source may not be null");
		// Events fired after this call carry the new source.
		this.component = selectionSource;
	}
	
	public SelectionManageable getSelectionSource() {
		return component;
	}
	
	@Override
	public void itemDeselected(ItemSelectionEvent<T> event) {}

	@Override
	public void itemSelected(ItemSelectionEvent<T> event) {
		
		if (logger.isDebugEnabled())
			logger.debug("ItemSelectionEventForwarder::itemSelected [component: " + component + ", event: " + event + "]");
			
		// With an empty command, listeners can tell selecting components apart only by the event
		// source.
		final ActionEvent newEvent = new ActionEvent(component, "");
		
		for (ActionListener listener : listeners)
			listener.actionPerformed(newEvent);
	}

	public void addListener(ActionListener listener) {

		if (logger.isDebugEnabled())
			logger.debug("ItemSelectionForwarder::addListener [component: " + component + ", listener: " + listener + "");
		
		listeners.add(listener);
	}
	
	public void removeListener(ActionListener listener) {

		if (logger.isDebugEnabled())
			logger.debug("ItemSelectionForwarder::removeListener [component: " + component + ", listener: " + listener + "");		

		// Removes only the first registration of a listener that was added more than once.
		listeners.remove(listener);
	}
}
