/*
 * Persists workspace templates and their page mappings by running named SQL-map statements through
 * helpers inherited from the site DAO. Create and update call the parent operation first and then
 * the template statement, while delete runs the template statement before the parent delete.
 * Template lookups can combine a unit's own templates with shared ones from the units above it,
 * and page mappings are written in one batch.
 */
package com.norvatro.plugins.contentmanagement.site.workspacetype.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.site.impl.sqlmap.ISiteDaoImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.contentmanagement.site.workspacetype.ISiteWorkspaceTemplateDao;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateImpl;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;
import com.norvatro.services.dao.impl.sqlmap.DaoArgHashMap;
import com.norvatro.services.dao.impl.sqlmap.DaoArgMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ISiteWorkspaceTemplateDaoImpl extends ISiteDaoImpl<WorkspaceTemplateImpl> implements
        ISiteWorkspaceTemplateDao {

    /**
     * Only the page-mapping statements are passed through applyNamespace with this package name;
     * the other statement names go to the inherited helpers as written.
     */
    private static final String NAMESPACE = WorkspaceTemplateImpl.class
            .getPackage().getName();

    public ISiteWorkspaceTemplateDaoImpl(DaoManager daoManager) {
        super(daoManager);
    }

    /**
     * The parent create runs before "insert-template", so the template statement follows the base
     * record's insertion.
     */
    public void create(WorkspaceTemplateImpl workspaceType) {
        super.create(workspaceType);
        insert("insert-template", workspaceType);

    }

    public void delete(WorkspaceTemplateImpl workspaceType) {
        // we first delete the template
        delete("delete-template", workspaceType);

        super.delete(workspaceType);
    }

    /**
     * Same order as create: parent update first, then "update-template".
     */
    public void update(WorkspaceTemplateImpl workspaceType) {
        super.update(workspaceType);
        update("update-template", workspaceType);

    }

    public int countWorkspacesOfTemplate(WorkspaceTemplate template) {
        return queryForCount("count-workspaces", template);

    }

    /**
     * The unit's own templates come first, then, if requested, those found for
     * unit.getUnitsAbove(); no duplicates are removed, so a template matched by both queries
     * appears twice.
     */
    public List<WorkspaceTemplate> getWorkspaceTemplatesForUnit(
            Unit unit, boolean checkForSharedTemplates) {
        List<WorkspaceTemplate> templates = new ArrayList<WorkspaceTemplate>();
        templates.addAll(queryForList("get-templates-for-unit", unit));
        if (checkForSharedTemplates) {
            templates.addAll(queryForList("get-templates-for-unit-shared",
                    unit.getUnitsAbove()));
        }
        return templates;

    }

    public int countTemplates() {
        // The cast fixes which queryForCount overload receives the null argument.
        return queryForCount("count-all-template", (Object) null);

    }

    public List<WorkspaceTemplateImpl> getAll() {
        return queryForList("get-all-template", null);
    }

    /**
     * Pairs the row statement used by getAll with the count statement used by countTemplates.
     */
    public FetchResult<WorkspaceTemplateImpl> getAll(IFetchControl fetchControl) {
        return queryForFetchResult("get-all-template", "count-all-template",
                fetchControl);
    }

    public List<Workspace> getWorkspacesOfTemplate(WorkspaceTemplate template) {
        return queryForList(Workspace.class, "get-workspaces-of-template",
                template);
    }

    /**
     * An empty map returns before startBatch, so no batch is opened; otherwise each entry queues
     * one insert with key as "source" and value as "target", e.g. two entries give two inserts run
     * together by executeBatch.
     */
    public void storePageMappings(Map<IPage, IPage> pages) {
        if (pages.isEmpty()) {
            return;
        }
        startBatch();
        for (Map.Entry<IPage, IPage> entry : pages.entrySet()) {
            DaoArgMap args = new DaoArgHashMap();
            args.put("source", entry.getKey());
            args.put("target", entry.getValue());
            insert(applyNamespace("store-page-mapping", NAMESPACE), args);
        }
        executeBatch();
    }

    public void removePageMappings(IPage page) {
        delete(applyNamespace("remove-page-mappings", NAMESPACE), page);

    }

    /**
     * Overload that removes the mappings linked to a whole template rather than to one page.
     */
    public void removePageMappings(WorkspaceTemplate  template) {
        delete(applyNamespace("remove-workspace-template-page-mappings", NAMESPACE), template);

    }

}
