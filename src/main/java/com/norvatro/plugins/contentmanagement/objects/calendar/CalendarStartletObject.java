package com.norvatro.plugins.contentmanagement.objects.calendar;

import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Secured;
import com.norvatro.security.Unchecked;
import com.norvatro.services.context.UserContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Calendar startlet
 *
 */
@Secured
public class CalendarStartletObject extends CalendarPortletObject {

    /**
     * One shared type instance, returned by every call to getType().
     */
    public final static CalendarStartletObjectType STARTLET_TYPE = new CalendarStartletObjectType();

    //---------------------------
    //--- HELPER METHODS
    //---------------------------
    /** 
     * Returns the number of items in the default period
     * over all workspaces of the current user
     * @return number of items
     */
    @Override
    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public int getItemCount() {
        // Counts items across all workspaces of the current user, not just this object's site. The
        // result therefore differs from user to user. The count uses the default fetch control.
        return CalendarFactory.getInstance().countItemsInPeriod(getSpacesForCurrentUser(), getDefaultFetchControl());
    }

    /**
     * Returns the startlet calendar items
     * taken from all workspaces of the current user.
     * @param control
     * @return a list of calendar items
     */
    @Override
    protected List<CalendarItem> getItems(CalendarFetchControl control) {
        // Ignores this object's own site. Items come from every workspace of whoever is the
        // current user.
        return CalendarFactory.getInstance().getItemsInPeriod(getSpacesForCurrentUser(), control);
    }

    /**
     * Return the workspaces of the users that that calendar items must be taken from
     * @return list of workspaces
     */
    protected List<AbstractWorkspace> getSpacesForCurrentUser() {
        // Builds a new mutable list on each call, so callers may change it without affecting later
        // calls.
        Entity currentUser = UserContext.currentUser();
        Workspace[] spaces = WorkspaceFactoryImpl.getInstance().getWorkspaces(currentUser);
        List<AbstractWorkspace> userSpaces = new ArrayList<AbstractWorkspace>();
        userSpaces.addAll(Arrays.asList(spaces));
        return userSpaces;
    }

    //----------------------------
    //--- OBJECT TYPE
    //----------------------------
    @Unchecked
    @Override
    public CalendarStartletObjectType getType() {
        return STARTLET_TYPE;
    }

}
