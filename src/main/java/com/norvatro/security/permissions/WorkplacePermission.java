package com.norvatro.security.permissions;

import java.security.BasicPermission;
import java.util.Locale;

/**
 * A permission of the workplace that can be granted or denied to roles, with a name the user
 * interface shows in the user's language.
 */
public abstract class WorkplacePermission extends BasicPermission
{
    protected WorkplacePermission(final String name)
    {
        super(name);
    }

    /**
     * @return the localized name of this permission in the current user's language
     */
    public abstract String getLocalizedName();

    /**
     * @return the localized name of this permission in the given language
     */
    public abstract String getLocalizedName(Locale lang);
}
