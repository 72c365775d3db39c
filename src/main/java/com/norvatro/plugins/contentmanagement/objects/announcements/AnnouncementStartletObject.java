/*
 * A startlet is an announcement portlet whose list is not stored on the object: its item count and
 * its items both come from AnnouncementFactory queries for the logged-in user, narrowed by a fetch
 * control. It reports STARTLET_TYPE as its type, and the factory's clone logic skips copying
 * announcements into it.
 */
package com.norvatro.plugins.contentmanagement.objects.announcements;

import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Secured;
import com.norvatro.security.Unchecked;
import com.norvatro.services.context.UserContext;

import java.util.List;

@Secured
public class AnnouncementStartletObject extends AnnouncementPortletObject {

    /**
     * A single static instance returned by every startlet.
     */
    public static final AnnouncementStartletObjectType STARTLET_TYPE = new AnnouncementStartletObjectType();

    public AnnouncementStartletObject() {
    }

    public AnnouncementStartletObject(AbstractWorkspace site, String portletName) {
        super(site, portletName);
    }

    @Override
    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public int getItemCount(boolean showExpired) {
        return getItemCountImpl(showExpired);
    }

    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    int getItemCountImpl(boolean showExpired) {
        Entity currentUser = UserContext.currentUser();
        // Counts for whoever is logged in, so two users can get different counts from the same
        // startlet; showExpired only shapes the fetch control.
        return AnnouncementFactory.getInstance().countAnnouncementsForUser(currentUser, createFetchControl(showExpired));
    }

    /**
     * Gets the announcements for the current user, as selected by the given fetch control.
     */
    @Override
    protected List<Announcement> getItems(AnnouncementFetchControl control) {
        // Ignores any announcements stored on this object and queries per user with the caller's
        // control.
        Entity currentUser = UserContext.currentUser();
        return AnnouncementFactory.getInstance().getAnnouncementsForUser(currentUser, control);
    }

    @Override
    @Unchecked
    public AnnouncementPortletObjectType getType_2() {
        // getType reaches this through getTypeImpl, so both methods report the startlet type.
        return STARTLET_TYPE;
    }

    @Override
    public IWisObjectType getType() {
        return getTypeImpl();
    }

    IWisObjectType getTypeImpl() {
        return getType_2();
    }
}
