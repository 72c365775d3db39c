/*
 * Checks that a workspace name is not already taken by lowercasing every name before it reaches
 * the base validator's locking and uniqueness checks or the workspace DAO query, so "Docs" and
 * "docs" are treated as the same name.
 */
package com.norvatro.plugins.contentmanagement.site.workspace;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.util.validation.TransactionalPropertyUniquenessValidator;

/**
 * Validates that a name for a workspace is unique
 *
 */
public class WorkspaceNameUniquenessValidator extends TransactionalPropertyUniquenessValidator<String, Workspace>
{

    /**
     * A null name throws NullPointerException here, before the base class ever sees it.
     */
    @Override
    public boolean lockPropertyValue(String propertyValue, Workspace context)
    {
        // Names are compared case-insensitively
        return super.lockPropertyValue(propertyValue.toLowerCase(), context);
    }

    @Override
    public boolean isUnique(String propertyValue, Workspace context)
    {
        // Names are compared case-insensitively
        return super.isUnique(propertyValue.toLowerCase(), context);
    }

    @Override
    protected boolean isUniquePersistent(String name, Workspace workspace)
    {
        // Names are compared case-insensitively
        return getDao().isWorkspaceNameUnique(workspace, name.toLowerCase());
    }
    

    private ISiteWorkspaceDao getDao()
    {
        // The workspace DAO is looked up anew on every call rather than cached.
        return DaoConfigurator.getDao(ISiteWorkspaceDao.class);
    }

}
