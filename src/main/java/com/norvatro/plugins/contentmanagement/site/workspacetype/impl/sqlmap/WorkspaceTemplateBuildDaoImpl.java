/*
 * Records which workspace templates are to be built for which entity containers, and keeps
 * per-template build settings, by running named SQL map statements through the insert, delete,
 * update and query helpers inherited from SqlMapBaseDaoTemplate. Build links are written and
 * removed as template/container pairs packed into one argument map. The two lookup methods read
 * back only integer ids and turn each id into a live object: containers come from the
 * EntityFactory service and templates from the WorkspaceTemplateFactoryImpl singleton. Both
 * single-argument removal overloads delegate to the two-argument one, which does the null check.
 */
package com.norvatro.plugins.contentmanagement.site.workspacetype.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateBuildDao;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateBuildSettings;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateImpl;
import com.norvatro.plugins.usermanagement.entity.EntityFactory;
import com.norvatro.plugins.usermanagement.entity.api.IEntityContainer;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.impl.sqlmap.DaoArgHashMap;
import com.norvatro.services.dao.impl.sqlmap.DaoArgMap;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;

import java.util.ArrayList;
import java.util.List;

public class WorkspaceTemplateBuildDaoImpl extends SqlMapBaseDaoTemplate<Object> implements WorkspaceTemplateBuildDao {

    /**
     * @param daoManager
     */
    public WorkspaceTemplateBuildDaoImpl(DaoManager daoManager) {
        // The base template is given the package name of WorkspaceTemplateImpl, not the package of
        // this class.
        super(daoManager, WorkspaceTemplateImpl.class.getPackage().getName());
    }

    /**
     * @see com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateBuildDao#addBuildForEntity(com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate,
     *      com.norvatro.plugins.usermanagement.entity.api.IEntityContainer)
     */
    @Override
    public void addBuildForEntity(WorkspaceTemplate template, IEntityContainer container) {
        // The statement accepts one parameter object, so both values share a single map, and the
        // keys "template" and "container" have to match the names used in the mapped statement.
        DaoArgMap map = new DaoArgHashMap();
        map.put("template", template);
        map.put("container", container);
        insert("addBuildForEntity", map);
    }

    /**
     * @see com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateBuildDao#getBuildForEntities(com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate)
     */
    @Override
    public List<IEntityContainer> getBuildForEntities(WorkspaceTemplate template) {
        // Only container ids come back from the query, and each id then needs its own
        // EntityFactory lookup. An empty result gives an empty list, never null.
        List<Integer> containerIds = queryForList(Integer.class, "getBuildForEntities", template);
        List<IEntityContainer> containers = new ArrayList<IEntityContainer>();
        for (Integer containerId : containerIds) {
            // If the factory returns an entity that is not an IEntityContainer, this cast throws a
            // ClassCastException.
            IEntityContainer entity = (IEntityContainer) ServiceLocator.getService(EntityFactory.class).getEntity(containerId);
            containers.add(entity);
        }
        return containers;
    }

    /**
     * @see com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateBuildDao#getWSTypesToBuild(com.norvatro.plugins.usermanagement.entity.api.IEntityContainer)
     */
    @Override
    public List<WorkspaceTemplate> getWSTypesToBuild(IEntityContainer container) {
        // The statement name "getTemplatesToBuild" is not the same as this method's name. Ids are
        // resolved in the order the query returns them.
        List<Integer> templateIds = queryForList(Integer.class, "getTemplatesToBuild", container);
        List<WorkspaceTemplate> templates = new ArrayList<WorkspaceTemplate>();
        // Each Integer is unboxed to int, so a null id in the result list would throw a
        // NullPointerException.
        for (int templateId : templateIds) {
            templates.add(WorkspaceTemplateFactoryImpl.getInstance().getWorkspaceTemplate(templateId));
        }
        return templates;
    }

    /**
     * @see com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateBuildDao#removeBuildForEntity(com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate,
     *      com.norvatro.plugins.usermanagement.entity.api.IEntityContainer)
     */
    @Override
    public void removeBuildForEntity(WorkspaceTemplate template, IEntityContainer container) {
        // The call is rejected only when both arguments are null. Either one alone may be null,
        // and that is how the single-argument overloads below reach this method.
        if (template == null && container == null) {
            throw new IllegalArgumentException("At least one argument must be non-null");
        }
        DaoArgMap map = new DaoArgHashMap();
        map.put("template", template);
        map.put("container", container);
        delete("removeBuildForEntity", map);
    }

    /**
     * @see com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateBuildDao#removeBuildForEntity(com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate)
     */
    @Override
    public void removeBuildForEntity(WorkspaceTemplate template) {
        // This passes a null container, so the check above requires the template to be non-null.
        removeBuildForEntity(template, null);
    }

    /**
     * @see com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateBuildDao#removeBuildForEntity(com.norvatro.plugins.usermanagement.entity.api.IEntityContainer)
     */
    @Override
    public void removeBuildForEntity(IEntityContainer container) {
        // This passes a null template, so the check above requires the container to be non-null.
        removeBuildForEntity(null, container);
    }

    /**
     * @see com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateBuildDao#createSettings(com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateBuildSettings)
     */
    @Override
    public void createSettings(WorkspaceTemplateBuildSettings settings) {
        // The settings object is the statement parameter itself; no argument map is built.
        insert("insertSettings", settings);
    }

    /**
     * @see com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateBuildDao#getSettings(com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate)
     */
    @Override
    public WorkspaceTemplateBuildSettings getSettings(WorkspaceTemplate template) {
        // The template is the only lookup key passed to "getSettings".
        return queryForObject(WorkspaceTemplateBuildSettings.class, "getSettings", template);
    }

    /**
     * @see com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateBuildDao#updateSettings(com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateBuildSettings)
     */
    @Override
    public void updateSettings(WorkspaceTemplateBuildSettings settings) {
        update("updateSettings", settings);
    }

    /**
     * @see com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateBuildDao#deleteSettings(com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate)
     */
    @Override
    public void deleteSettings(WorkspaceTemplate template) {
        // Settings are deleted by template, not by passing a settings object.
        delete("deleteSettings", template);
    }

}
