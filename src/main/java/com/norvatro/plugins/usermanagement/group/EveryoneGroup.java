/*
 * Group with a fixed id of 0 whose name is the localized EVERYONE_UCASE keyword; a JDCException
 * from that lookup is rethrown wrapped in RuntimeException.
 */
package com.norvatro.plugins.usermanagement.group;

import com.norvatro.jdc.JDCException;
import com.norvatro.services.language.KeywordConstants;

/**
 * Represents the everyone group.
 */
class EveryoneGroup extends GroupImpl
{    
    public String getName()
    {
        try
        {
            return KeywordConstants.EVERYONE_UCASE.getLocalized();
        }
        catch (JDCException e)
        {
            throw new RuntimeException(e);
        }
    }
    
    public int getId()
    {
        return 0;
    }
   
}
