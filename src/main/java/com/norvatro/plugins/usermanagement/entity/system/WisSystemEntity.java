/*
 * Built-in system user entity with id SYSTEM_ENTITY_ID_SYSTEM, displayed through the localized
 * SYSTEMUSER_UCASE keyword, which is looked up on each call to getDisplayName.
 */
package com.norvatro.plugins.usermanagement.entity.system;

import com.norvatro.services.language.KeywordConstants;

/**
* The system user entity.
* 
*/
public class WisSystemEntity extends SystemEntity
{
    public WisSystemEntity()
    {
        super(SYSTEM_ENTITY_ID_SYSTEM);
    }
   
    /**
     * @see SystemEntity#getDisplayName()
     */
    public String getDisplayName()
    {
        return KeywordConstants.SYSTEMUSER_UCASE.getLocalized();
    }
}
