package com.norvatro.plugins.usermanagement.entity.system;

import com.norvatro.services.language.KeywordConstants;

public class UnknownEntity extends SystemEntity
{
    /**
     * Constructed with SYSTEM_ENTITY_ID_UNKNOWN; the display name is localized on each call.
     */
    public UnknownEntity()
    {
        super(SYSTEM_ENTITY_ID_UNKNOWN);
    }
   
    /**
     * @see SystemEntity#getDisplayName()
     */
    public String getDisplayName()
    {
        return KeywordConstants.OWNER_UCASE.getLocalized();
    }
}
