/*
 * Built-in anonymous system entity with id SYSTEM_ENTITY_ID_ANONYMOUS, displayed through the
 * localized ANONYMOUS_USER_UCASE keyword, looked up on every call.
 */
package com.norvatro.plugins.usermanagement.entity.system;

import com.norvatro.services.language.KeywordConstants;

public class AnonymousEntity extends SystemEntity
{
    public AnonymousEntity()
    {
        super(SYSTEM_ENTITY_ID_ANONYMOUS);
    }

    /**
     * @see SystemEntity#getDisplayName()
     */
    public String getDisplayName()
    {
        return KeywordConstants.ANONYMOUS_USER_UCASE.getLocalized();
    }
}
