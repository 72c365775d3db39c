/*
 * Builds the properties window for a workspace template, adding a tab where the user picks which
 * entity kinds (persons, groups, units) and which individual entities the template is built for.
 * Checkbox clicks write straight into a build-settings object fetched when the tabs are built,
 * while entity additions and removals from the selector overview are queued in two pending lists.
 * Three toggle flags and the two lists make the window dirty. On save, the base save runs first,
 * then the settings are updated, queued removals and then queued additions are sent to the build
 * service.
 */
package com.norvatro.ricli.program.studio.sitemanagement.properties;

import com.norvatro.Transactional;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateBuildService;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateBuildSettings;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateFactoryImpl;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.entity.api.IEntityContainer;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.AlignmentHelper;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.FlipSection;
import com.norvatro.ricli.components.entityselector.EntitySelectorModel;
import com.norvatro.ricli.components.entityselector.impl.EntitySelectorOverviewController;
import com.norvatro.ricli.components.entityselector.listen.EntitySelectorChangeListener;
import com.norvatro.ricli.components.message.InlineInformationMessage;
import com.norvatro.ricli.components.properties.PropertiesWindow;
import com.norvatro.ricli.components.styled.BitmaskCheckBox;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.services.language.KeywordConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Font;
import nextapp.echo.app.Grid;
import nextapp.echo.app.Label;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.GridLayoutData;

public class WorkspaceTemplatePropertiesWindow extends SitePropertiesWindow<WorkspaceTemplate> {

    /**
     * Contains all changes..
     */
    WorkspaceTemplateBuildSettings buildSettings;

    // Models that need update..
    private List<IEntityContainer> addedMembers;
    /**
     * An add cancels a pending removal of the same entity instead of being queued, and a removal
     * cancels a pending add, so the lists hold only net changes since the last save.
     */
    private List<IEntityContainer> removedMembers;

    /**
     * Each flag flips on every click of its checkbox, so it is true only after an odd number of
     * clicks since the last successful save; isDirty reads the three together.
     */
    boolean units = false;
    boolean groups = false;
    boolean users = false;

    /**
     * Construct new workspace template properties window.
     *
     * @param site the site this properties is for.
     */
    public WorkspaceTemplatePropertiesWindow(WorkspaceTemplate site) {
        super(site);
        // Created here rather than in addCustomTabs so the selector listener and isDirty always
        // find non-null lists.
        addedMembers = new ArrayList<IEntityContainer>();
        removedMembers = new ArrayList<IEntityContainer>();
    }

    @Override
    protected void addCustomTabs() {
        // Fetched each time the tabs are built; the checkbox listeners change this object in
        // memory and nothing is persisted until save calls update().
        buildSettings = WorkspaceTemplateFactoryImpl.getInstance().getBuildService().getSettings(site);

        Column column = new Column();
        column.setCellSpacing(ExtentHelper.VERTICAL_COMPONENT_SPACING);
        column.add(buildFilterSection());
        column.add(buildEntityOverviewSection());
        addTab(KeywordConstants.AUTOMATIC_INVOKE.getLocalized(), column);
    }

    /**
     * Entity type selection.
     *
     * @return the component.
     */
    private Component buildFilterSection() {
        FlipSection content = new FlipSection(KeywordConstants.ENTITY_FILTER_TITLE.getLocalized());
        Grid grid = new Grid();
        // Fixed 150 px first column keeps the filter label beside its column of checkboxes.
        grid.setColumnWidth(0, new Extent(150));
        DefaultLabel filterLabel = new DefaultLabel(KeywordConstants.ENTITY_FILTER_TYPE_LABEL.getLocalized());
        GridLayoutData align = new GridLayoutData();
        align.setAlignment(AlignmentHelper.LEFT_TOP);
        filterLabel.setLayoutData(align);
        grid.add(filterLabel);

        Column checks = new Column();
        checks.setLayoutData(align);

        final BitmaskCheckBox userCheck = new BitmaskCheckBox(KeywordConstants.PERSONS_UCASE.getLocalized());
        final BitmaskCheckBox groupCheck = new BitmaskCheckBox(KeywordConstants.GROUPS_UCASE.getLocalized());
        final BitmaskCheckBox companyCheck = new BitmaskCheckBox(KeywordConstants.UNITS_UCASE.getLocalized());

        userCheck.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Toggling rather than copying isSelected means a second click on the same box
                // returns the flag to false.
                users = !users;
                buildSettings.setBuildForUsers(userCheck.isSelected());
            }
        });

        groupCheck.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                groups = !groups;
                buildSettings.setBuildForGroups(groupCheck.isSelected());
            }
        });

        companyCheck.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                units = !units;
                buildSettings.setBuildForUnits(companyCheck.isSelected());
            }
        });

        checks.add(userCheck);
        checks.add(groupCheck);
        checks.add(companyCheck);

        // The initial checkbox states come from the stored settings so the window opens showing
        // the current filter.
        userCheck.setSelected(buildSettings.isBuildForUsers());
        groupCheck.setSelected(buildSettings.isBuildForGroups());
        companyCheck.setSelected(buildSettings.isBuildForUnits());

        grid.add(checks);
        content.addContent(grid);
        return content;
    }


    private Component buildEntityOverviewSection() {
        FlipSection section = new FlipSection(KeywordConstants.AUTOMATIC_INVOKE_ENTITIES_SECTION_TITLE.getLocalized());
        Column content = new Column();
        content.setCellSpacing(ExtentHelper.VERTICAL_COMPONENT_SPACING);
        content.add(buildToolTipComponent());

        // Build overview with custom filter.
        List<IEntityContainer> containerEntities = new ArrayList<IEntityContainer>(getBuildService().getBuildForEntities(site));
        EntitySelectorModel model = new EntitySelectorModel(site.getUnit(), containerEntities);
        model.addSelectorChangeListener(new BuildEntitiesChangeListener());
        // Bitmask of entity types the overview allows
        int allow = 1;
        allow |= 4;
        allow |= 0x20;
        allow |= 0x40;
        // Shared sites also allow bit 8, so their mask becomes 0x6D (109).
        if (site.isShared()) {
            allow |= 8;
        }

        EntitySelectorOverviewController overview = EntitySelectorOverviewController.getOverview(model, allow);
        // The overview pages its entity list three items at a time.
        overview.setMaxItemsPerPage(3);
        overview.getView().setName(KeywordConstants.ENTITIES_UCASE.getLocalized());

        content.add(overview.getView().getComponent());
        section.addContent(content);
        return section;
    }

    private Component buildToolTipComponent() {
        Column column = new Column();
        Label helpTitle = new Label(KeywordConstants.AUTOMATIC_INVOKE_INFO_TEXT_HELP_TITLE.getLocalized());
        helpTitle.setFont(new Font(null, Font.BOLD, null));
        column.add(helpTitle);
        column.add(new Label(KeywordConstants.AUTOMATIC_INVOKE_INFO_TEXT_HELP_BODY.getLocalized()));
        return new InlineInformationMessage(KeywordConstants.AUTOMATIC_INVOKE_INFO_TEXT.getLocalized(), column);
    }

    /**
     * Each queued container is dropped from the list only after the service accepts it; a failure
     * is passed to RicliApp.throwable, the container stays queued for the next save, and the
     * method returns false if any addition failed.
     */
    final boolean addBuildMembers() {
        boolean success = true;
        Iterator<IEntityContainer> iterator = addedMembers.iterator();
        while (iterator.hasNext()) {
            IEntityContainer container = iterator.next();
            try {
                getBuildService().addBuildForEntity(site, container);
                iterator.remove();
            }
            catch (Exception e) {
                success = false;
                RicliApp.throwable(e);
            }
        }

        return success;
    }

    /**
     * Entries leave the list one by one, each only after its service call returns; unlike
     * additions, exceptions here are not caught.
     */
    final void removeBuildMembers() {
        Iterator<IEntityContainer> iterator = removedMembers.iterator();
        while (iterator.hasNext()) {
            IEntityContainer container = iterator.next();
            getBuildService().removeBuildForEntity(site, container);
            iterator.remove();
        }
    }

    @Override
    public boolean isDirty() {
        // Dirty when the base window is dirty, any filter flag is set, or either pending list is
        // non-empty.
        boolean filterDirty = units || groups || users;
        return super.isDirty() || filterDirty || !addedMembers.isEmpty() || !removedMembers.isEmpty();
    }

    @Override
    @Transactional
    public void save(final PropertiesWindow.SaveCallback callback) {
        // The template-specific work runs only inside the base save's success callback, so nothing
        // is sent to the build service if the base save fails.
        super.save(new PropertiesWindow.SaveCallback() {
            @Override
            public void succeeded() {
                buildSettings.update();
                // Removals are applied before additions.
                removeBuildMembers();
                // When an addition fails, the caller's callback is not invoked and the flags stay
                // set, so the window stays dirty and a later save retries the remaining additions.
                if (addBuildMembers()) {
                    // Only report success when all members were added.
                    units = false;
                    groups = false;
                    users = false;
                    callback.succeeded();
                }
            }
        });
    }

    /**
     * Turns selector events into pending changes; entities are cast to IEntityContainer, so events
     * must carry containers.
     */
    private final class BuildEntitiesChangeListener implements EntitySelectorChangeListener {
        @Override
        public void entitiesAdded(List<Entity> entities) {
            for (Entity entity : entities) {
                // A true return means the entity was awaiting removal, so the removal is simply
                // cancelled.
                if (!removedMembers.remove(entity)) {
                    addedMembers.add((IEntityContainer) entity);
                }
            }
        }

        @Override
        public void entitiesRemoved(List<Entity> entities) {
            for (Entity entity : entities) {
                if (!addedMembers.remove(entity)) {
                    removedMembers.add((IEntityContainer) entity);
                }
            }
        }
    }

    /**
     * Looked up on each call through the factory singleton.
     */
    private static WorkspaceTemplateBuildService getBuildService() {
        return WorkspaceTemplateFactoryImpl.getInstance().getBuildService();
    }
}
