/*
 * Passes file deletions and modifications on to the custom template containers that list the file.
 * Each call looks up the CustomTemplateNodeFactory service, asks it for the containers that hold
 * the file, and calls removeFile or updateFile on each of them.
 */
package com.norvatro.templatemanagement.templates.custom;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.templatemanagement.templates.custom.api.CustomEventHandler;
import com.norvatro.templatemanagement.templates.custom.api.CustomTemplateContainer;
import com.norvatro.templatemanagement.templates.custom.api.CustomTemplateNodeFactory;

/**
 * 
 * Event handler for files.
 * <p>
 * @see CustomFileEvent
 * <p>
 * 
 */
public class CustomEventHandlerImpl implements CustomEventHandler {

    /**
     * {@inheritDoc}
     * 
     */
    public void deleted(final IFile file) {

        CustomTemplateNodeFactory factory = OsgiServiceLocator
                .getService(CustomTemplateNodeFactory.class);
        // getContainers builds a new list, so a container that changes its own file list during
        // this loop does not disturb the iteration.
        for (CustomTemplateContainer container : factory.getContainers(file)) {
            // Removes the file, saves the list and fires a container update, once for each
            // matching container.
            container.removeFile(file);
        }

    }

    /**
     * {@inheritDoc}
     * 
     */
    public void modified(final IFile file) {

        CustomTemplateNodeFactory factory = OsgiServiceLocator
                .getService(CustomTemplateNodeFactory.class);
        for (CustomTemplateContainer container : factory.getContainers(file)) {
            // Reloads the container's file list from its preferences node and fires a container
            // update.
            container.updateFile(file);
        }

    }

}
