/*
 * A Runnable placed on an application's task queue that delivers one event to one listener. When
 * run, it drops the event if its source is being deleted, unless the event is itself a DELETE. It
 * then passes the event through every registered ExecuteEventFilter in order, stops at the first
 * rejection, and otherwise calls the listener. The filter list is static and shared by all
 * instances.
 */
package com.norvatro.ricli.eventforwarder;

import com.norvatro.domain.deletionmanager.DeletionManager;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFactory;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.locking.api.FileSystemObjectLock;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEvent.EventType;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.services.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class RicliEventExecuter implements Runnable {
    private static final Logger logger = Logger.getLogger(RicliEventExecuter.class);

    private RicliEventListener listener;
    private RicliEvent event;
    /**
     * Shared by every executer; the shown code fills it once in the static initializer and
     * afterwards only iterates it.
     */
    private static List<ExecuteEventFilter> filters = new ArrayList<ExecuteEventFilter>();

    // Setup the filter to determine if the file event is allowed to be applied in the UI.
    // Lock events are dropped when the locked file or directory can no longer be loaded.
    static {
        filters.add(new ExecuteEventFilter() {
            public boolean perform(RicliEvent e) {
            if(e.getSource() instanceof FileSystemObjectLock) {

                FileSystemObjectLock lock = (FileSystemObjectLock) e.getSource();
                // Any exception from getObject or from the factory reload rejects the event
                // instead of propagating into the task queue.
                try {
	                FileSystemObject object = lock.getObject();
	                // A lock whose object is null is rejected. An object that is neither an IFile
	                // nor an IDirectory passes without a reload.
	                if(object != null) {
		                if(object instanceof IFile) {
		                    IFileFactory factory = ServiceLocator.getService(IFileFactory.class);
		                    factory.getFile(object.getId());
		                } else if(object instanceof IDirectory) {
		                    DirectoryFactory factory = ServiceLocator.getService(DirectoryFactory.class);
		                    factory.getDirectory(object.getId());
		                }
		
		                // object was accessible
		                return true;
	                }

	                return false;
                } catch(Exception ex) {
                	return false;
                }
                
            } else {
            	// Events whose source is not a lock pass this filter unchanged.
            	return true;
            }
            }
        });
    }

    public RicliEventExecuter(RicliEventListener listener, RicliEvent event) {
        this.listener = listener;
        this.event = event;
    }

    public void run() {
        // executed as a task from the application's task queue
        if (event.getType() != EventType.DELETE && DeletionManager.getInstance().deletionInProgress(event.getSource())) {
            if (logger.isDebugEnabled()) {
                logger.debug("cancel in event executer, object was deleted: " + event);
            }
            return;
        }

        // With a null listener, nothing is delivered and the filters are not consulted.
        if (listener != null) {
            for (ExecuteEventFilter filter : filters) {
                if (!filter.perform(event)) {
                    return;
                }
            }

            listener.eventPerformed(event);
        }
    }
}
