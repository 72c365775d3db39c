package com.norvatro.plugins.assistant;

import com.norvatro.plugins.assistant.event.AssistantStatusEvent;

/**
 * Interface for all classes that would like to be notified about status
 * updates.
 */
public interface AssistantStatusListener {

    /**
     * A status event to be processed.
     * @param event
     */
    public void statusChange(AssistantStatusEvent event);
}
