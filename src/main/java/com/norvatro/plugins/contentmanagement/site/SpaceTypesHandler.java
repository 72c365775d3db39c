/*
 * Maps a workspace's concrete class to the DAO that persists it: WorkspaceImpl to the workspace
 * DAO, WorkspaceTemplateImpl to the template DAO.
 */
package com.norvatro.plugins.contentmanagement.site;

import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.site.workspace.ISiteWorkspaceDao;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspacetype.ISiteWorkspaceTemplateDao;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateImpl;
import com.norvatro.services.dao.DaoConfigurator;

public class SpaceTypesHandler {

    public static ISiteDao getDao(AbstractWorkspace workspace) {

        if (workspace instanceof WorkspaceImpl) {
            return DaoConfigurator.getDao(ISiteWorkspaceDao.class);
        } else if (workspace instanceof WorkspaceTemplateImpl) {
            return DaoConfigurator.getDao(ISiteWorkspaceTemplateDao.class);
        } else {
            // Any other subtype, and null because instanceof is false for null, ends here with
            // UnsupportedOperationException.
            throw new UnsupportedOperationException();
        }


    }
}
