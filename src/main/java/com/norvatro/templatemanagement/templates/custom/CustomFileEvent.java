package com.norvatro.templatemanagement.templates.custom;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.osgi.services.events.api.SpiderEventListenerAdapter;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.templatemanagement.templates.custom.api.CustomEventHandler;
import com.norvatro.templatemanagement.templates.custom.api.CustomTemplateNodeFactory;

/**
 * 
 * Listen on file events. When a file is removed from the file system then we
 * also want it to be removed from the template management.
 * 
 */
public class CustomFileEvent extends SpiderEventListenerAdapter {

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public void deleted(final Object object) {
        // Events can carry any object; anything that is not an IFile is ignored.
        if (object instanceof IFile) {
            IFile file = (IFile) object;
            // Files outside template management never reach the handler. The check scans every
            // loaded container.
            if (isInTemplateManagement(file)) {
                getEventHandler().deleted(file);
            }
        }
    }

    /**
     * @return the event handler.
     */
    private CustomEventHandler getEventHandler() {
        // The handler is resolved through the service locator on each event.
        return OsgiServiceLocator.getService(CustomEventHandler.class);
    }

    /**
     * Test to see if the given file is used in the template managment area.
     * 
     * @param file the file to test.
     * @return <code>true</code> when the file is used.
     */
    private boolean isInTemplateManagement(final IFile file) {
        CustomTemplateNodeFactory factory = OsgiServiceLocator
                .getService(CustomTemplateNodeFactory.class);
        return factory.isInTemplateManagement(file);
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public void modified(final Object object) {
        if (object instanceof IFile) {
            IFile file = (IFile) object;
            // Same filter as deleted: only IFiles that are used in some container are passed on.
            if (isInTemplateManagement(file)) {
                getEventHandler().modified(file);
            }
        }
    }

}
