package com.norvatro.plugins.contentmanagement.site.workspacetype;

import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.site.ISiteDao;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.usermanagement.unit.api.Unit;

import java.util.List;
import java.util.Map;

/**
 * 
 * DAO interface for SiteWorkspaceTemplate
 * 
 */
public interface ISiteWorkspaceTemplateDao extends ISiteDao<WorkspaceTemplateImpl> {

    /**
     * Returns the workspaces of the given template. The page mappings stored below come from
     * WorkspaceTemplateBuildService.createWorkspace, which copies template pages into each new
     * workspace and passes the resulting map here.
     */
    public List<Workspace> getWorkspacesOfTemplate(WorkspaceTemplate workspaceTemplate);

    /**
     * Count counterpart of getWorkspacesOfTemplate, for callers that need only the number.
     */
    public int countWorkspacesOfTemplate(WorkspaceTemplate workspaceTemplate);

    /**
     * Returns workspace types configured for given unit
     * 
     * @param unit Unit
     * @param noDeleted True to filter deleted entity
     */
    public List<WorkspaceTemplate> getWorkspaceTemplatesForUnit(Unit unit, boolean noDeleted);

    /**
     * A method that returns a count of how many workspace templates there are in table.
     */
    public int countTemplates();

    /**
     * Stores mappings between pages copied in workspace pages from workspace template pages.
     * @param pageMappings map of IPage keyed by IPage
     */
    void storePageMappings(Map<IPage, IPage> pageMappings);

    /**
     * Removes mappings between pages copied in workspace pages from workspace template pages.
     * @param page IPage
     */
    void removePageMappings(IPage page);

    /**
     * Removes mappings for given template.
     * @param template WorkspaceTemplate
     */
    void removePageMappings(WorkspaceTemplate template);

}
