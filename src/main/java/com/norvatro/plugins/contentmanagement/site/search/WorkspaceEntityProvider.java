/*
 * Feeds plain workspaces to the search spider by handing the shared paging logic the workspace DAO
 * from DaoConfigurator, cast to the generic site DAO type.
 */
package com.norvatro.plugins.contentmanagement.site.search;

import com.norvatro.plugins.contentmanagement.site.ISiteDao;
import com.norvatro.plugins.contentmanagement.site.workspace.ISiteWorkspaceDao;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.services.dao.DaoConfigurator;

public class WorkspaceEntityProvider extends AbstractSpaceEntityProvider<Workspace>
{
    @Override
    protected ISiteDao<Workspace> getDao()
    {
        return (ISiteDao<Workspace>) DaoConfigurator.getDao( ISiteWorkspaceDao.class );
    }
}
