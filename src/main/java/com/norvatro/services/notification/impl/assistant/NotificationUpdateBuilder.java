package com.norvatro.services.notification.impl.assistant;

import com.norvatro.plugins.assistant.AssistantUpdate;
import com.norvatro.plugins.assistant.api.AssistantUpdateBuilderException;
import com.norvatro.plugins.assistant.api.IAssistantUpdateBuilder;

/**
 * Super class for <code>AssistantUpdate</code> builders that present notifications in the assistant.
 *
 */
public abstract class NotificationUpdateBuilder implements IAssistantUpdateBuilder {

    /**
     * Type for the notification update
     */
    private static final String UPDATE_TYPE = "notification";
    /**
     * Property name for the notification type
     */
    private static final String NOTIFICATION_TYPE_PROPERTY = "type";

    /**
     * Creates an <code>AssistantUpdate</code> of type "notification" with the properties:
     * <ul>
     *  <li>'file-event': always true
     *  <li>'type': returned by {@link #getNotificationType()}
     * </ul>
     *
     * @return an AssistantUpdate instance of type "notification"
     * @throws AssistantUpdateBuilderException thrown when something's wrong
     */
    public AssistantUpdate buildUpdate() throws AssistantUpdateBuilderException {
        // The base properties are set before fillUpdate, so subclasses see them and add their own
        // to the same update.
        AssistantUpdate update = new AssistantUpdate(UPDATE_TYPE);
        // The flag is the string "true", not a boolean, and is set on every notification update.
        update.setProperty("file-event", "true");
        // getNotificationType is called once per build, and its result becomes the "type" property
        // the client reads.
        update.setProperty(NOTIFICATION_TYPE_PROPERTY, getNotificationType());

        fillUpdate(update);

        return update;
    }

    /**
     * Returns a String indicating the notification type.
     * <p>
     * This is sent to the client with the property "type" of the update.
     *
     * @return String indicating the notification type
     */
    protected abstract String getNotificationType();

    /**
     * Sets the additional properties needed by the notification presentation in the update.
     *
     * @param update the update to fill
     * @throws AssistantUpdateBuilderException when something's wrong
     */
    protected abstract void fillUpdate(AssistantUpdate update) throws AssistantUpdateBuilderException;
}
