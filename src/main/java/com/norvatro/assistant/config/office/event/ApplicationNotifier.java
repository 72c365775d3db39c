package com.norvatro.assistant.config.office.event;

/**
 * A class that triggers events as the dynamic instances of Applications change.
 *
 */
public interface ApplicationNotifier {

    /**
     * Adds the specified listener to this office application.
     *
     * @param l the listener
     */
    public void addApplicationListener(ApplicationListener l);

    /**
     * Removes the specified listener from this office application.
     *
     * @param l the listener
     */
    public void removeApplicationListener(ApplicationListener l);
}
