/*
 * Keeps two bounded, oldest-first histories of path strings, one for folders visited and one for
 * files opened, each capped at the store size given to the constructor. Both lists are emptied
 * whenever the application state changes to ONLINE, through a listener registered with the state
 * manager during construction.
 */
package com.norvatro.assistant.ui.filesystem.dialog.lastvisited;

import com.norvatro.assistant.filesystem.LastVisitedLocation;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.state.StateManagerWithListenerSupport;
import com.norvatro.assistant.state.api.AssistantStateListener;
import com.norvatro.assistant.state.api.AssistantStateListenerAdapter;
import com.norvatro.assistant.state.api.StateChangeEvent;
import com.norvatro.services.ServiceLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Service implementation
 */
public class LastVisitedLocationImpl implements LastVisitedLocation {
    
    private List<String> lastVisitedLocations = new ArrayList<String>();
    
    private List<String> lastOpenedLocations = new ArrayList<String>();
    
    /**
     * Cap per list; e.g. with 3 and paths a, b, c stored, adding d drops a. With 0 or less each
     * added path is removed at once, so the lists stay empty.
     */
    private final int store;
    
    private AssistantStateListener stateHandler = new AssistantStateListenerAdapter() {
        @Override
        public void stateChange(StateChangeEvent event) {
            if(event.getNewState() == AssistantStateListener.AssistantState.ONLINE) {
                LastVisitedLocationImpl.this.clear();
            }
        }
    };
    
    public LastVisitedLocationImpl(int store) {
        this.store = store;
        ServiceLocator.getService(StateManagerWithListenerSupport.class).addStateChangeListener(stateHandler);
    }

    @Override
    public synchronized void addLastVisitedPath(FileSystemContainerObject container) {
        // Duplicates are kept and count toward the cap.
        lastVisitedLocations.add(container.getPath());
        if(lastVisitedLocations.size() > store) {
            lastVisitedLocations.remove(0);
        }
    }

    @Override
    public void addLastOpenedPath(FileSystemFileObject file) {
        lastOpenedLocations.add(file.getPath());
        if(lastOpenedLocations.size() > store) {
            lastOpenedLocations.remove(0);
        }
    }

    @Override
    public List<String> getLastOpenedPaths() {
        return Collections.unmodifiableList(lastOpenedLocations);
    }
    
    @Override
    public List<String> getLastVisitedPaths() {
        // The returned view is read-only but live, so later adds, invalidations and clears show
        // through it; LastVisitedFileController relies on it shrinking.
        return Collections.unmodifiableList(lastVisitedLocations);
    }


    /**
     * Every occurrence of the path is removed from both lists, including paths added more than once.
     */
    @Override
    public void invalidatePath(String path) {
        if(lastOpenedLocations.contains(path)) {
            lastOpenedLocations.removeAll(Collections.singleton(path));
        }
        
        if(lastVisitedLocations.contains(path)) {
            lastVisitedLocations.removeAll(Collections.singleton(path));
        }
    }

    /**
     * Also called from the ONLINE state listener.
     */
    public void clear() {
        lastVisitedLocations.clear();
        lastOpenedLocations.clear();
    }

}
