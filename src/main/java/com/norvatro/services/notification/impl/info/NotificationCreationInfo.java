/*
 * Holds a creator's display name and a creation date as a serializable value that no method
 * changes after construction.
 */
package com.norvatro.services.notification.impl.info;

import com.norvatro.domain.ICreationInfo;

import java.io.Serializable;
import java.util.Date;

/**
 * Basic backing bean for <code>ICreationInfo</code>
 *
 */
public class NotificationCreationInfo implements Serializable {

    private static final long serialVersionUID = -199250049632687254L;

    private String displayName;
    private Date date;

    public NotificationCreationInfo(ICreationInfo info) {
        // Calls getCreator() on info, so info and its creator must both be non-null here.
        this(info.getCreator().getDisplayName(), info.getCreationDate());
    }

    public NotificationCreationInfo(String displayName, Date date) {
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
