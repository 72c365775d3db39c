package com.norvatro.assistant.config.office.event;

import com.norvatro.assistant.integration.Application;

/**
 * A listener to application install and remove events.
 *
 */
public interface ApplicationListener {

    /**
     * Triggered when an application is installed
     *
     * @param application the installed application
     */
    public void applicationInstalled(Application application);

    /**
     * Triggered when an application is removed
     *
     * @param application the removed application
     */
    public void applicationRemoved(Application application);
}
