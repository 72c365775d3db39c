/*
 * Holds an ordered, synchronized list of arbitrary non-null objects, which may contain duplicates,
 * and tells each registered ClipboardListener about every add and remove and, unless suppressed,
 * every clear. The first add registers an inner listener with the EventNotifier service so that
 * objects reported as deleted there also leave the clipboard. Clear unregisters it, and the next
 * add registers a fresh one.
 */
package com.norvatro.ricli.util.clipboard;

import com.norvatro.server.BaseServer;
import com.norvatro.services.ServiceLocator;
import com.norvatro.util.ItemSelector;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;
import com.norvatro.vetoable.api.NonVetoListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class Clipboard {

	private static final Logger logger = Logger.getLogger(Clipboard.class);
	
	/**
	 * Only stored and returned here; no clipboard operation reads it. It starts as true.
	 */
	private boolean copyMode = true;
	
	private List<Object> objects = Collections.synchronizedList(new ArrayList<Object>());
	private List<ClipboardListener> listeners = Collections.synchronizedList(new ArrayList<ClipboardListener>());
	
	/**
	 * Null until the first add and again after clear; non-null means a listener is registered with
	 * the EventNotifier.
	 */
	private DeletionListener deletionListener;
	
	public Clipboard() {}
	
	public boolean isCopyMode() {
		return copyMode;
	}
	
	public void setCopyMode(boolean copyMode) {
		this.copyMode = copyMode;
	}
	
	public boolean contains(Object object) {
		return objects.contains(object);
	}

	@SuppressWarnings("unchecked")
	public List<Object> getAll() {
		return Collections.unmodifiableList(objects);
	}

	/**
	 * Builds a new unmodifiable list of the entries whose runtime class is clazz or a subtype, in
	 * clipboard order; get(Number.class) over [1, "a", 2.5] gives [1, 2.5].
	 */
	public <T> List<T> get(final Class<T> clazz) {

		List filteredObjects = new ArrayList();
		
		ItemSelector selector = new ItemSelector() {		
			@Override
			public boolean match(Object item) {
				return clazz.isAssignableFrom(item.getClass());
			}
		};
		
		for (Object object : objects)
			if (selector.match(object))
				filteredObjects.add(object);

		return Collections.unmodifiableList((List<T>) filteredObjects);
	}
	
	@SuppressWarnings("unchecked")
	public void add(Object object) { 
		
		if (object == null) {
			throw new IllegalArgumentException("Argument object may not be null");
		}
			
		// Create deletion listener, that removes deleted objects from the clipboard
		if (deletionListener == null) {
			
			// Runs only on the first add after construction or after clear, so later adds reuse
			// the registered listener.
			ServiceLocator.getService(EventNotifier.class).addNonVetoListener(deletionListener = new DeletionListener());
		}
		
		objects.add(object);
		
		for (ClipboardListener listener : listeners)
			listener.objectAdded(object);
		
		if (logger.isDebugEnabled())
			logger.debug("New clipboard contents after add: [" + Arrays.asList(objects) + "]");
	}
	
	@SuppressWarnings("unchecked")
	public boolean remove(Object object) {
		
		// removeAll drops every equal entry, so an object added twice disappears entirely;
		// listeners still get objectRemoved when nothing matched and the result is false.
		boolean result = objects.removeAll(Collections.singletonList(object));
		
		for (ClipboardListener listener : listeners)
			listener.objectRemoved(object);
		
		if (logger.isDebugEnabled())
			logger.debug("New clipboard contents after remove: [" + Arrays.asList(objects) + "]");
		
		return result;
	}
	
	public void clear() {
		clear(true);
	}
	
	public void clear(boolean notifyListeners) {

		// Remove deletion listener
		if (deletionListener != null) {
			
			// The notifier is called only while the server runs, but the field is reset either way
			// so the next add registers again.
			if( BaseServer.isStarted() )
				ServiceLocator.getService(EventNotifier.class).removeNonVetoListener(deletionListener);
			deletionListener = null;
		}
		
		objects.clear();
		
		if (notifyListeners) {
			
			for (ClipboardListener listener : listeners)
				listener.clipboardCleared();
		}

		if (logger.isDebugEnabled())
			logger.debug("Clipboard cleared");
	}
	
	public void addListener(ClipboardListener listener) {
		listeners.add(listener);
	}
	
	public void removeListener(ClipboardListener listener) {
		listeners.remove(listener);
	}
	
	private class DeletionListener implements NonVetoListener<Object> {
		
		@SuppressWarnings("unchecked")
		@Override
		public void update(ChangeObject changeObject) throws Exception {
			
			// Reacts only to DELETE changes and skips the removal while the clipboard is empty.
			if ((objects.size() > 0) && (changeObject.getObservableType() == ObservableType.DELETE)) {
				
				Clipboard.this.remove(changeObject.getChangedObject());
			}
		}
	}

	@Override
	public String toString() {
		return "Clipboard, contents (" + objects.size() + "): [" + Arrays.asList(objects) + "]";
	}
	
}
