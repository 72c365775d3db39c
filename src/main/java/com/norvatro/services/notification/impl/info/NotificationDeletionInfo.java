/*
 * Holds a display name and a date as a serializable value set once by the constructor and read
 * only through the two getters.
 */
package com.norvatro.services.notification.impl.info;

import java.io.Serializable;
import java.util.Date;

public class NotificationDeletionInfo implements Serializable {

    private static final long serialVersionUID = -199250049632687254L;

    private String displayName;
    private Date date;

    public NotificationDeletionInfo(String displayName, Date date) {
        this.displayName = displayName;
        this.date = date;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Date getDate() {
        return date;
    }
}
