/*
 * Signals a failed lookup. The message is built from either a numeric id or a string property
 * value, and the factories declare it for lookups by id.
 */
package com.norvatro.plugins.usermanagement.entity;

import com.norvatro.plugins.usermanagement.entity.api.EntityException;

public class NoSuchEntityException extends EntityException
{
    public NoSuchEntityException(int entityId)
    {
        super("No such entity with id " + entityId + " found.");
    }

    /**
     * Any string key can be passed here, although the parameter is named for a login name. The
     * message calls it a property.
     */
    public NoSuchEntityException(String loginname)
    {
        super("No such entity found with property '" + loginname + "'");
    }
}
