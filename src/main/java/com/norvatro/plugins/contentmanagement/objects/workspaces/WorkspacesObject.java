/*
 * Content object for the workspaces portlet that stores a sort order and, for each of the one-,
 * two- and three-column views, a small bit set of display options. The static resolver maps each
 * sort field to a column-and-direction string. The shared TYPE instance is built once in the
 * static block and returned by getType. Through @MethodPermission, setters carry the
 * presentation-properties edit permission and getters the contents-view permission. Option reads
 * and writes go through getColumnOptions and setColumnOptions, which pick the field for the given
 * view.
 */
package com.norvatro.plugins.contentmanagement.objects.workspaces;

import com.norvatro.plugins.contentmanagement.objects.WisObject;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Secured;
import com.norvatro.security.Unchecked;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager;

/**
 * The WorkspacesObject holds the workspaces sort order and the display options per view.
 */
@Secured
public class WorkspacesObject extends WisObject<WorkspacesObjectType> {

    public enum WorkspacesSortField {
        WORKSPACES_NAME_ASC,
        WORKSPACES_NAME_DESC,
        ;
    }

    public static final WorkspacesObjectType TYPE;

    /**
     * Filled once in the static block, with one entry for each sort field.
     */
    public static final Map<WorkspacesObject.WorkspacesSortField, String> workspacesSortOrderResolver;

    private WorkspacesObject.WorkspacesSortField sortOrder = WorkspacesSortField.WORKSPACES_NAME_ASC;  // default workspace sort order

    /**
     * Each view starts at 7, which has bits 1 and 2 set, so the member list and spaces both start
     * shown.
     */
    private int oneColumnOptions = 7;
    private int twoColumnsOptions = 7;
    private int threeColumnsOptions = 7;

    private static final int SHOW_MEMBERLIST = 1;

    private static final int SHOW_SPACES = 2;
    static {
        // WORKSPACES PORTLET
        workspacesSortOrderResolver = new HashMap<WorkspacesSortField, String>();
        // Sort workspaces ASC
        workspacesSortOrderResolver.put(WorkspacesSortField.WORKSPACES_NAME_ASC, "wg_name ASC");
        // Sort workspaces DESC
        workspacesSortOrderResolver.put(WorkspacesSortField.WORKSPACES_NAME_DESC, "wg_name DESC");

        // Built after the resolver is filled; the type's constructor checks that this class has a
        // public no-argument constructor, which the implicit default constructor provides.
        TYPE = new WorkspacesObjectType();
    }


   @Override
   @Unchecked
    public WorkspacesObjectType getType() {
        return TYPE;
    }

    @MethodPermission(type = PermissionConstants.PORTLET_PRESENTATION_PROPERTIES_EDIT)
    public void setSortOrder(WorkspacesObject.WorkspacesSortField sortOrder) {
        this.sortOrder = sortOrder;
    }

    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public WorkspacesObject.WorkspacesSortField getSortOrder() {
        return sortOrder;
    }

    /**
     * Returns true if spaces are shown
     */
    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public boolean isSpacesShown(ObjectView columns) {
        return hasOption(columns, SHOW_SPACES);
    }


    @MethodPermission(type = PermissionConstants.PORTLET_PRESENTATION_PROPERTIES_EDIT)
    public void setSpacesShown(ObjectView columns, boolean value) {
        setOption(columns, SHOW_SPACES, value);
    }

    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public boolean isMemberListShown(ObjectView columns) {
        return hasOption(columns, SHOW_MEMBERLIST);
    }

    @MethodPermission(type = PermissionConstants.PORTLET_PRESENTATION_PROPERTIES_EDIT)
    public void setMemberlistShown(ObjectView columns, boolean value) {
        setOption(columns, SHOW_MEMBERLIST, value);
    }

    /**
     * Sets the given option in (one:two:three)ColumnsOption.
     */
    private void setOption(ObjectView columns, int option, boolean value) {
        int options = getColumnOptions(columns);
        // OR sets the bit and AND with its complement clears it: from 7, hiding spaces (2) on the
        // two-column view gives 7 & ~2 = 5, which keeps the member-list bit 1.
        if (value) options |= option;
        else options &= ~option;
        setColumnOptions(columns, options);
    }

    /**
     * Stores the option integer for the given columns.
     */
    private void setColumnOptions(ObjectView columns, int options) {
        // A view other than the three defaults matches no branch, so the value is dropped.
        if (columns == ObjectView.DEFAULT_ONE_COLUMN) oneColumnOptions = options;
        else if (columns == ObjectView.DEFAULT_TWO_COLUMNS) twoColumnsOptions = options;
        else if (columns == ObjectView.DEFAULT_THREE_COLUMNS) threeColumnsOptions = options;
    }

    /**
     * Returns the option integer for the given columns.
     */
    private int getColumnOptions(ObjectView columns) {
        if (columns == ObjectView.DEFAULT_ONE_COLUMN) return oneColumnOptions;
        if (columns == ObjectView.DEFAULT_TWO_COLUMNS) return twoColumnsOptions;
        if (columns == ObjectView.DEFAULT_THREE_COLUMNS) return threeColumnsOptions;
        // Unknown views read as 0, so every option reports false for them.
        return 0;
    }

    /**
     * Returns true if the options integer has the given option in it.
     */
    private boolean hasOption(ObjectView columns, int option) {
        int options = getColumnOptions(columns);
        // All bits of option must be set: with 5, the spaces bit gives 5 & 2 = 0, so false, and
        // the member-list bit gives 5 & 1 = 1, so true.
        return ((options & option) == option);
    }

}
