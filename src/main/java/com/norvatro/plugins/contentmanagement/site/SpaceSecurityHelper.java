/*
 * Answers yes/no permission questions about a workspace by asking SecurityUtils about a permission
 * picked from the site's concrete type. WorkspaceImpl and WorkspaceTemplateImpl map to different
 * permissions, and any other type is denied where the type matters.
 */
package com.norvatro.plugins.contentmanagement.site;

import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateImpl;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;

/**
 * This class provides the privilege logic to the security.
 */
public class SpaceSecurityHelper {

    public static boolean mayOpenSite(AbstractWorkspace site) {
        // Viewing the top page is checked first, so opening is denied without page view rights
        // whatever the site permission says.
        if (!mayOpenTopPage(site)) return false;
        else if (site instanceof WorkspaceImpl)
            return SecurityUtils.hasPermission(site, PermissionConstants.WORKSPACE_OPEN);
        else if (site instanceof WorkspaceTemplateImpl)
            return SecurityUtils.hasPermission(site, PermissionConstants.WORKSPACE_TEMPLATE_VIEW);
        else return false;

    }

    public static boolean mayViewProperties(AbstractWorkspace site) {
        // A template's properties count as viewable only with the template edit permission, not a
        // separate view permission.
        if (site instanceof WorkspaceImpl)
            return SecurityUtils.hasPermission(site, PermissionConstants.WORKSPACE_PROPERTIES_VIEW);
        else if (site instanceof WorkspaceTemplateImpl)
            return SecurityUtils.hasPermission(site, PermissionConstants.WORKSPACE_TEMPLATE_EDIT);
        else return false;

    }

    /**
     * Does not depend on the site type, so workspaces and templates are checked alike.
     */
    public static boolean mayViewRoles(AbstractWorkspace site) {
        return SecurityUtils.hasPermission(site, PermissionConstants.ROLE_ASSIGNMENTS_VIEW);
    }

    /**
     * Takes the narrower Workspace type, so callers cannot ask this about templates.
     */
    public static boolean mayViewMembers(Workspace site) {
        return SecurityUtils.hasPermission(site, PermissionConstants.WORKSPACE_MEMBERS_OVERVIEW);
    }

    private static boolean mayOpenTopPage(AbstractWorkspace site) {
        return SecurityUtils.hasPermission(site.getTopPage(), PermissionConstants.PAGE_VIEW);
    }
}
