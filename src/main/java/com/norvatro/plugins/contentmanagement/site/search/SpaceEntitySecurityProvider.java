/*
 * Decides whether the caller may see a workspace in search results by checking the overview
 * management permission on the workspace's unit.
 */
package com.norvatro.plugins.contentmanagement.site.search;

import com.norvatro.kernel.search.api.SpiderEntitySecurityProvider;
import com.norvatro.plugins.contentmanagement.site.AbstractWorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;

public class SpaceEntitySecurityProvider
    implements SpiderEntitySecurityProvider
{

    public boolean hasViewPermission( Object object )
    {
        // Only AbstractWorkspaceImpl and its subclasses get past this check, so other
        // AbstractWorkspace implementations are rejected, and a null object fails at getClass.
        if ( !AbstractWorkspaceImpl.class.isAssignableFrom( object.getClass() ) )
        {
            throw new IllegalArgumentException( "object is not an instance of AbstractWorkspace" );
        }

        AbstractWorkspace space = (AbstractWorkspace) object;

        return SecurityUtils.hasPermission( space.getUnit(), PermissionConstants.WORKSPACE_MGT_OVERVIEW );
    }
}
