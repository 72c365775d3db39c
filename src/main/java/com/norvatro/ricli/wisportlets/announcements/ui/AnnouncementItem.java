package com.norvatro.ricli.wisportlets.announcements.ui;

import com.norvatro.plugins.contentmanagement.objects.announcements.Announcement;
import com.norvatro.ricli.components.overview.item.DefaultItem;

/**
 * Overview item of an announcement: its title and summary. Two items are equal when they wrap
 * the same announcement, so an item built from a removal event matches the listed one.
 */
public class AnnouncementItem extends DefaultItem {

    private final Announcement announcement;

    public AnnouncementItem(Announcement announcement) {
        super(announcement.getTitle(), announcement.getSummary());
        this.announcement = announcement;
    }

    public Announcement getAnnouncement() {
        return announcement;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof AnnouncementItem) {
            return ((AnnouncementItem) object).getAnnouncement().equals(announcement);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return announcement.hashCode();
    }
}
