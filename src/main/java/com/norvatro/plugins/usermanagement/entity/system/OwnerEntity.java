/*
 * Built-in owner system entity with id SYSTEM_ENTITY_ID_OWNER, displayed through the localized
 * OWNER_UCASE keyword, fetched anew on each call.
 */
package com.norvatro.plugins.usermanagement.entity.system;

import com.norvatro.services.language.KeywordConstants;

public class OwnerEntity extends SystemEntity
{
    public OwnerEntity()
    {
        super(SYSTEM_ENTITY_ID_OWNER);
    }

    /**
     * @see SystemEntity#getDisplayName()
     */
    public String getDisplayName()
    {
        return KeywordConstants.OWNER_UCASE.getLocalized();
    }
}
