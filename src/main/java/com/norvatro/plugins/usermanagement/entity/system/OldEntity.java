package com.norvatro.plugins.usermanagement.entity.system;

import com.norvatro.services.language.KeywordConstants;

/**
 * This class represents the system entity named "Old".
 */

public class OldEntity extends SystemEntity
{
    public OldEntity()
    {
        super(SYSTEM_ENTITY_ID_OLD);
    }

    /**
     * @see SystemEntity#getDisplayName()
     */
    public String getDisplayName()
    {

        // The name is looked up in localized form on every call, never cached.
        return KeywordConstants.OLDUSER_UCASE.getLocalized();
    }

}
