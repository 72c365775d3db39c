/*
 * Checks workspace names and derives unique ones by appending " (n)" to a base name. It uses a
 * WorkspaceNameUniquenessValidator service from ServiceLocator; one method only tests names, the
 * other locks the chosen one.
 */
package com.norvatro.plugins.contentmanagement.site.workspace;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.services.ServiceLocator;

public class WorkspaceHelper
{
    public static boolean isWorkspaceNameValid( String workspaceName )
    {
        // Rejects null, empty or whitespace-only names and any name containing '/'; for example "
        // " and "a/b" are both invalid.
        if( workspaceName == null || workspaceName.trim().length() <= 0 || workspaceName.indexOf( '/' ) != -1 )
        	return false;

        return true;
    }

    public static boolean isWorkspaceNameUnique( Workspace workspace, String workspaceName )
    {
        // An invalid name throws instead of returning false. The name is checked in the case
        // given, not lowercased.
        if( !isWorkspaceNameValid( workspaceName) )
        	throw new IllegalArgumentException( "workspaceName" );
        
        WorkspaceNameUniquenessValidator validator = getWorkspaceNameValidator();
        
        return validator.isUnique( workspaceName , workspace );
    }
    
    public static String createAndLockUniqueWorkspaceName( String baseName )
    {
        if( !isWorkspaceNameValid( baseName ) )
        	throw new IllegalArgumentException( "baseName" );
    	
        WorkspaceNameUniquenessValidator validator = getWorkspaceNameValidator();
        
        String name = baseName;
        
        int i = 2;
        
        // The lowercased name is locked, so "Team" and "team" collide. With "Team" and "Team (2)"
        // both taken, the loop returns "Team (3)" in the caller's case. The suffix is always added
        // to baseName, never to the previous attempt.
        while( !validator.lockPropertyValue( name.toLowerCase(), null ) )
        {
        	name = baseName + " (" + i + ")";
        	
        	i++;
        }
        
        return name;
    }
    
    public static String createUniqueWorkspaceName( String baseName )
    {
        if( !isWorkspaceNameValid( baseName ) )
        	throw new IllegalArgumentException( "baseName" );
    	
        WorkspaceNameUniquenessValidator validator = getWorkspaceNameValidator();
        
        String name = baseName;
        
        int i = 2;
        
        // Same search as createAndLockUniqueWorkspaceName, but nothing is reserved, so the
        // returned name can be taken before it is used.
        while( !validator.isUnique( name.toLowerCase(), null ) )
        {
        	name = baseName + " (" + i + ")";
        	
        	i++;
        }
        
        return name;
    }
    
    static WorkspaceNameUniquenessValidator getWorkspaceNameValidator()
    {
        return ServiceLocator.getService( WorkspaceNameUniquenessValidator.class );
    }
}
