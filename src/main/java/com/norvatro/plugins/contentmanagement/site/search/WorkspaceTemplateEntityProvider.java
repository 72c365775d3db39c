/*
 * Feeds workspace templates to the search spider by handing the shared paging logic the template
 * DAO from DaoConfigurator, while single lookups still go through the parent's workspace factory.
 */
package com.norvatro.plugins.contentmanagement.site.search;

import com.norvatro.plugins.contentmanagement.site.ISiteDao;
import com.norvatro.plugins.contentmanagement.site.workspacetype.ISiteWorkspaceTemplateDao;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateImpl;
import com.norvatro.services.dao.DaoConfigurator;

public class WorkspaceTemplateEntityProvider extends AbstractSpaceEntityProvider<WorkspaceTemplateImpl>
{
    @Override
    protected ISiteDao<WorkspaceTemplateImpl> getDao()
    {
        return (ISiteDao<WorkspaceTemplateImpl>) DaoConfigurator.getDao( ISiteWorkspaceTemplateDao.class );
    }
}
