/*
 * Builds a single StandardWisPermission for every PermissionConstants value once, at class
 * initialization, and hands out these shared instances, so the same constant always maps to the
 * same permission object.
 */
package com.norvatro.security.permissions;

import com.norvatro.security.PermissionConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the standard permissions.
 */
public class WisPermissionFactory
{
    private static Map<PermissionConstants, StandardWisPermission> permissions;
    
    static
    {
        permissions = new HashMap<PermissionConstants, StandardWisPermission>();
        
        for (PermissionConstants permConst : PermissionConstants.values())
        {
            permissions.put(permConst, new StandardWisPermission(permConst));
        }
    }
    
    public static AbstractWisPermission[] getStandardPermissions()
    {
        // Returns a fresh array on each call, in HashMap iteration order rather than enum order.
        // Its runtime type is StandardWisPermission[], so storing another subtype into it throws
        // ArrayStoreException.
        return permissions.values().toArray(new StandardWisPermission[permissions.size()]);
    }

    public static StandardWisPermission getPermission(final PermissionConstants permEnum)
    {
        // Gives null for a null argument, since no null key is stored.
        return permissions.get(permEnum);
    }
    
}
