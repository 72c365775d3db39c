/*
 * Pairs one generator's notifications with the object-permission pairs recorded while that
 * generator ran; the distributor stores one such result per generator that produced notifications.
 */
package com.norvatro.services.notification;

import com.norvatro.security.authorization.ObjectPermissionPair;

import java.util.List;
import java.util.Set;

/**
 * The results from one generator
 */
public class NotificationGenerationResult {
    private final List<Notification> notifications;
    /**
     * Recorded permission checks from the generator's run, later usable to tell which users may
     * see these notifications.
     */
    private final Set<ObjectPermissionPair> requiredPermissions;

    /**
     * Keeps both references as given, without copying or null checks.
     */
    public NotificationGenerationResult(List<Notification> notifications, Set<ObjectPermissionPair> requiredPermissions) {
        this.notifications = notifications;
        this.requiredPermissions = requiredPermissions;
    }

    /**
     * Returns the generated notifications
     */
    public List<Notification> getNotifications() {
        return notifications;
    }

    /**
     * Returns the required permissions
     */
    public Set<ObjectPermissionPair> getRequiredPermissions() {
        return requiredPermissions;
    }
}
