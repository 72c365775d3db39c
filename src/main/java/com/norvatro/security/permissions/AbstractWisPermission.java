package com.norvatro.security.permissions;

import com.norvatro.services.context.RequestContext;

import java.security.Permission;

public abstract class AbstractWisPermission extends WorkplacePermission
{
    protected AbstractWisPermission(final String permissionName)
    {
        super(permissionName);
    }
    
    /**
     * @return the localized name of this permission in the current user's language
     */
    public String getLocalizedName()
    {
        return getLocalizedName(RequestContext.getLanguage().getLocale());
    }
    
    /* (non-Javadoc)
     * @see java.security.Permission#implies(java.security.Permission)
     */
    public boolean implies(final Permission permission)
    {
        // A permission implies only an equal permission, with no wildcards or hierarchy, so each
        // subclass's equals decides exactly what is granted.
        return this.equals(permission);
    }
}
