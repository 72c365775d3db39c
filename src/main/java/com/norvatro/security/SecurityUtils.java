package com.norvatro.security;

import com.norvatro.domain.IDomainObject;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.security.authentication.AuthToken;
import com.norvatro.security.authorization.ObjectPermissionPair;
import com.norvatro.security.authorization.UnauthorizedException;
import com.norvatro.security.permissions.AbstractWisPermission;
import com.norvatro.security.permissions.WisPermissionFactory;
import com.norvatro.security.permissions.WorkplacePermission;
import com.norvatro.security.roles.DefaultRole;
import com.norvatro.security.roles.IRoleMapper;
import com.norvatro.security.roles.Role;
import com.norvatro.services.ServiceLocator;

import java.util.Collection;

/**
 * Static helpers over the SecurityProvider obtained from ServiceLocator. The check methods throw
 * UnauthorizedException on denial, while the has methods return false instead. Overloads without a
 * token use SecurityContext.currentToken().
 */
public class SecurityUtils {

    /**
     * Does the currently logged-in user have permission permEnum
     * on resource resource? Throws exception if not.
     *
     * @param resource the resource
     * @param permEnum the permission looking for
     */
    public static void checkPermission(IDomainObject resource,
            PermissionConstants permEnum){
        checkPermission(resource, permEnum,
                SecurityContext.currentToken());
    }

    /**
     * Does the given token have permission permEnum
     * on resource resource? Throws exception if not.
     *
     * @param resource the resource
     * @param permEnum the permission looking for
     * @param token the token to check permissions against
     */
    public static void checkPermission(IDomainObject resource,
            PermissionConstants permEnum,
            AuthToken token){
        // WisPermissionFactory turns the enum constant into a permission object, which is then
        // checked like any other permission.
        checkPermission(resource, WisPermissionFactory.getPermission(permEnum), token);
    }

    /**
     * Does the currently logged-in user have all permissions permEnums
     * on resource resource? Throws exception if not.
     *
     * @param resource the resource
     * @param permEnums the permissions looking for
     */
    public static void checkPermissions(IDomainObject resource,
            PermissionConstants[] permEnums){
        checkPermissions(resource, permEnums,
                SecurityContext.currentToken());
    }

    /**
     * Does the given token have all permissions permEnums
     * on resource resource? Throws exception if not.
     *
     * @param resource the resource
     * @param permEnums the permissions looking for
     * @param token the token to check permissions against
     */
    public static void checkPermissions(IDomainObject resource,
            PermissionConstants[] permEnums,
            AuthToken token){
        // Checks run in array order and stop at the first missing permission by throwing. An empty
        // array passes, and a null array throws NullPointerException.
        for (int i=0; i<permEnums.length; i++){
   		    checkPermission(resource, permEnums[i], token);
   	    }
    }

    /**
     * Does the currently logged-in user have permission permEnum
     * on resource resource? Throws exception if not.
     *
     * @param resource the resource
     * @param permEnum the permission looking for
     */
    public static void checkPermission(IDomainObject resource,
            AbstractWisPermission permEnum){
        checkPermission(resource, permEnum,
                SecurityContext.currentToken());
    }

    /**
     * Does the given token have permission permEnum
     * on resource resource? Throws exception if not.
     *
     * @param resource the resource
     * @param permEnum the permission looking for
     * @param token the token to check permissions against
     */
    public static void checkPermission(IDomainObject resource,
            AbstractWisPermission permEnum,
            AuthToken token){
        // Uses the same decision as hasPermission, so a system token always passes.
        if (!hasPermission(resource, permEnum, token))
            throw new UnauthorizedException();
    }

    /**
     * Check if currently logged-in User has the permission needed on resource
     *
     * @param resource the resource
     * @param permEnum the needed permission
     * @return true if user has this permission, false otherwise
     */
   	public static boolean hasPermission(IDomainObject resource,
   			AbstractWisPermission permEnum) {
   		return hasPermission(resource, permEnum,
                SecurityContext.currentToken());
    }

    /**
     * Check if the given token has the permission needed on resource.
     * System tokens always have it.
     *
     * @param resource the resource
     * @param permission the needed permission
     * @param token the token to check permissions against
     * @return true if the token has this permission, false otherwise
     */
   	public static boolean hasPermission(IDomainObject resource,
   			WorkplacePermission permission, AuthToken token) {
   		// System tokens are granted before any service lookup, so no controller call is made for
   		// them. A null token throws NullPointerException here.
   		if (token.isSystem()) return true;
       	return ServiceLocator.getService(SecurityProvider.class)
   			.getAuthorizationController()
   			.hasPermission(resource, permission, token);
    }

   	public static boolean hasPermission(ObjectPermissionPair pair){
   		return hasPermission(pair, SecurityContext.currentToken());
   	}

   	/**
   	 * This overload has no system-token shortcut. The result comes only from the authorization
   	 * controller, which receives all permissions of the pair in one call.
   	 */
   	public static boolean hasPermission(ObjectPermissionPair pair, AuthToken token){
   		return ServiceLocator.getService(SecurityProvider.class)
			.getAuthorizationController()
			.hasPermission(pair.getResource(), pair.getPermissions(), token);
   	}

    /**
     * Check if currently logged-in User has the permission needed on resource
     *
     * @param resource the resource
     * @param permEnum the needed permission
     * @return true if user has this permission, false otherwise
     */
    public static boolean hasPermission(IDomainObject resource,
            PermissionConstants permEnum){
        return hasPermission(resource, WisPermissionFactory.getPermission(permEnum),
                SecurityContext.currentToken());
    }

    /**
     * Check if the given token has the permission needed on resource
     *
     * @param resource the resource
     * @param permEnum the needed permission
     * @param token the token to check permissions against
     * @return true if the token has this permission, false otherwise
     */
    public static boolean hasPermission(IDomainObject resource,
            PermissionConstants permEnum, AuthToken token){
        return hasPermission(resource, WisPermissionFactory.getPermission(permEnum),
                token);
    }

    /**
     * Check if the given token has the permissions needed on resource
     *
     * @param resource the resource
     * @param permissions the needed permissions
     * @param token the token to check permissions against
     * @return true if the token has all these permissions, false otherwise
     */
    public static boolean hasPermissions(IDomainObject resource,
            PermissionConstants[] permissions, AuthToken token){
        // Returns false at the first denied permission without checking the rest. An empty array
        // yields true.
        for (PermissionConstants permission : permissions){
            if (!hasPermission(resource, permission, token)) return false;
        }
        return true;
    }

    /**
     * Check if currently logged-in User has the permissions needed on resource
     *
     * @param resource the resource
     * @param permissions the needed permissions
     * @return true if user has all these permissions, false otherwise
     */
    public static boolean hasPermissions(IDomainObject resource,
            PermissionConstants[] permissions){
        return hasPermissions(resource, permissions,
                SecurityContext.currentToken());
    }

    /**
     * Check if currently logged-in User has the permissions needed on resource
     *
     * @param resource the resource
     * @param permissions the needed permissions
     * @return true if user has all these permissions, false otherwise
     */
   	public static boolean hasPermissions(IDomainObject resource,
			WorkplacePermission[] permissions){
   		return hasPermissions(resource, permissions,
            SecurityContext.currentToken());
    }

    /**
     * Check if the given token has the permissions needed on resource
     *
     * @param resource the resource
     * @param permissions the needed permissions
     * @param token the token to check permissions against
     * @return true if the token has all these permissions, false otherwise
     */
   	public static boolean hasPermissions(IDomainObject resource,
			WorkplacePermission[] permissions, AuthToken token){
   		// Same rule as above: the first denial returns false, and an empty array returns true.
   		for (WorkplacePermission permission : permissions){
   			if (!hasPermission(resource, permission, token)) return false;
   		}
   		return true;
    }

    /**
     * Check if a user has a particular role on a particular resource.
     *
     * @param entity the user entity (user or group)
     * @param role the role
     * @param resource the resource
     * @return true if user has role on resource, false otherwise
     */
    public static boolean hasRole(Entity entity, DefaultRole role,
            IDomainObject resource){
        IRoleMapper map = ServiceLocator.getService(SecurityProvider.class)
			.getRoleMapper();
        // If the mapper returns no roles for this entity and resource, the result is false.
        Collection<Role> roles = map.getRoles(entity, resource);

        for (Role actualRole : roles){
            // Matching relies on the Role implementation's equals, so that equals decides whether
            // a DefaultRole counts as a match.
            if (actualRole.equals(role)) return true;
        }
        return false;
    }

    /**
     * Check if the currently logged in user fulfills a particular role on a particular resource.
     *
     * @param role the role
     * @param resource the resource
     * @return true if user has role on resource, false otherwise
     */
    public static boolean currentUserHasRole(DefaultRole role,
            IDomainObject resource){
        // A system token is not special-cased here. Its system user goes through the role mapper
        // like any other entity.
        return hasRole(SecurityContext.currentToken().getUser(), role, resource);
    }

}
