package com.norvatro.services.notification;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.services.context.UserContext;
import com.norvatro.vetoable.api.ChangeObject;

/**
 * Binds together a change object with a workspace and a
 * user context.
 */
public class NotificationEvent {

    /** The event for this notification. */
    private ChangeObject<Object> changeObject;

    /** The related workspace to this change. */
    private Workspace relatedWorkspace;

    /** The user context of the user that originated the changeObject. */
    private UserContext userContext;

    /**
     * Creates a new notification event.
     *
     * @param changeObject The change object.
     * @param relatedWorkspace The related workspace.
     * @param userContext The user context of the originating user.
     */
    public NotificationEvent(ChangeObject<Object> changeObject, Workspace relatedWorkspace, UserContext userContext) {
        // All three parts are required. A missing one fails here with the argument's name as the
        // message, so the getters never return null.
        if (changeObject == null) {
            throw new IllegalArgumentException("changeObject");
        }
        if (relatedWorkspace == null) {
            throw new IllegalArgumentException("relatedWorkspace");
        }
        if (userContext == null) {
            throw new IllegalArgumentException("userContext");
        }
        this.changeObject = changeObject;
        this.relatedWorkspace = relatedWorkspace;
        this.userContext = userContext;
    }

    /**
     * @return the change object.
     */
    public ChangeObject<Object> getChangeObject() {
        return changeObject;
    }

    /**
     * @return the related workspace.
     */
    public Workspace getRelatedWorkspace() {
        return relatedWorkspace;
    }

    /**
     * @return the originating user context.
     */
    public UserContext getUserContext() {
        return userContext;
    }
}
