/*
 * Renders a three-column list of entity role mapping items (icon, entity name, roles) and lets the
 * user edit each mapping's role in place. Every role cell is a RolesPanel that holds a plain text
 * label while its row is deselected and a selectable table of per-mapping dropdowns while it is
 * selected. Each view is cached after it is first built. Choosing a role in a dropdown writes it
 * straight into the RoleMapping and rebuilds the cached label. Selecting a table row publishes
 * that mapping to the item's selection model. Assignment permissions are checked with
 * SecurityUtils against the model's domain object, and the offered roles come from RoleFactory for
 * the start unit.
 */
package com.norvatro.ricli.program.studio.usermanagement.role.assignment;

import com.norvatro.domain.IDomainObject;
import com.norvatro.domain.IOwnable;
import com.norvatro.echo.app.AbstractTitledCanvas;
import com.norvatro.echo.app.ClipLabel;
import com.norvatro.echo.app.ImageIcon;
import com.norvatro.echo.app.OverviewTable;
import com.norvatro.echo.app.OverviewTableRow;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.entity.system.OwnerEntity;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.menu.dropdown.DefaultObjectMenuModel;
import com.norvatro.ricli.components.menu.dropdown.ObjectDropDownMenu;
import com.norvatro.ricli.components.menu.dropdown.ObjectMenuModel;
import com.norvatro.ricli.components.menu.toolbar.ToolBarBuilder;
import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;
import com.norvatro.ricli.components.overview.columns.KeywordHeaderOverviewColumn;
import com.norvatro.ricli.components.overview.impl.HeaderOverview;
import com.norvatro.ricli.components.overview2.OverviewTitleBar;
import com.norvatro.ricli.components.render.list.ListItemPaneRenderer;
import com.norvatro.ricli.components.render.list.cell.UpdateableListCellItemRenderer;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.ricli.style.EntityIconFactory;
import com.norvatro.ricli.util.action.AbstractSelectionModelAction;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.security.SecurityUtils;
import com.norvatro.security.permissions.RoleAssignmentPermission;
import com.norvatro.security.roles.DefaultRole;
import com.norvatro.security.roles.Role;
import com.norvatro.security.roles.RoleFactory;
import com.norvatro.security.roles.RoleMapping;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.StringListBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nextapp.echo.app.Component;
import nextapp.echo.app.Panel;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.extras.app.menu.DefaultOptionModel;
import nextapp.echo.extras.app.menu.OptionModel;

/**
 * Right-hand list of the entity selector: one row per EntityRoleMappingItem, showing an icon, the
 * entity name and its roles.
 */
public class EntityRoleOverview extends HeaderOverview<EntityRoleItemModel, RoleColumns> {
    /**
     * Shared by every instance and filled once in the static block. The renderer's switch relies
     * on getHeaderFields returning these RoleColumns keys, so a new column needs a matching case
     * there.
     */
    private static final List<HeaderOverviewColumn<RoleColumns>> COLUMNS = new ArrayList<>();
    
    static {
        COLUMNS.add(new HeaderOverviewColumn<RoleColumns>(RoleColumns.ICON, null, 25, 25));
        COLUMNS.add(new KeywordHeaderOverviewColumn<RoleColumns>(RoleColumns.ENTITY, KeywordConstants.ENTITY_UCASE,
                150, 150));
        COLUMNS.add(new KeywordHeaderOverviewColumn<RoleColumns>(RoleColumns.ROLE, KeywordConstants.ROLE_UCASE,
                130, 130));
    }
    
    /**
     * Unit whose roles fill every role dropdown through RoleFactory.getRolesByUnit.
     */
    private Unit startUnit;
    /**
     * Guards getComponent so the toolbar is built at most once per overview.
     */
    private boolean menuBarAdded;
    /**
     * Stays null until its setter runs and is read only when the toolbar is first built.
     */
    private Action addRoleAction;
    private Action deleteRoleAction;
    /**
     * Per instance, localized once at construction. Its id is what the dropdown listener compares
     * against the action command to recognize the "no role" choice.
     */
    private final OptionModel NO_ROLE_OPTION = new DefaultOptionModel("noRole",
            KeywordConstants.NO_ROLE.getLocalized(), null);

    public EntityRoleOverview(Unit startUnit, EntityRoleItemModel model) {
        super(createTitleBar(model), COLUMNS, model);
        setPane(true);
        this.startUnit = startUnit;
        setName(KeywordConstants.ROLE_ASSIGNMENTS.getLocalized());
        setItemPaneRenderer(new ListItemPaneRenderer(
                this, new RoleAssignmentItemRenderer()));
    }
    
    @Override
    public AbstractTitledCanvas getComponent() {
        // The toolbar is built on the first call, because the actions arrive through setters after
        // construction. The flag keeps it from being added twice. Actions set after that first
        // call never reach the toolbar.
        if (!menuBarAdded) {
            menuBarAdded = true;
            addMenuBar(constructMenuBar());
        }
        return super.getComponent();
    }
    
    private Component constructMenuBar() {
        ToolBarBuilder builder = new ToolBarBuilder();
        builder.addAction(addRoleAction);
        builder.addAction(deleteRoleAction);
        
        return builder.getToolBar();
    }

    /**
     * Add works on whole mapping items, while delete below works on single role mappings, as their
     * type arguments show.
     */
    public void setAddRoleAction(AbstractSelectionModelAction<EntityRoleMappingItem> addRoleAction) {
        this.addRoleAction = addRoleAction;
    }

    public void setDeleteRoleAction(AbstractSelectionModelAction<RoleMapping> deleteRoleAction) {
        this.deleteRoleAction = deleteRoleAction;
    }

    /**
     * Unwraps the overview's item model to reach the domain object that all role-assignment
     * permission checks run against. It is re-read for every table row and every dropdown.
     */
    private IDomainObject getDomainObject() {
        return getModel().getModel().getDomainObject();
    }

    /**
     * Static because it runs inside the super constructor call, before any instance field is set.
     */
    private static TitleBar createTitleBar(EntityRoleItemModel model) {
        return new OverviewTitleBar<>(null, null, model, 1);
    }
    
    /**
     * Inner class so its cells can reach getHeaderFields, startUnit, NO_ROLE_OPTION and
     * getDomainObject of the enclosing overview.
     */
    private class RoleAssignmentItemRenderer implements UpdateableListCellItemRenderer<EntityRoleMappingItem> {
        @Override
        public Component createComponent(EntityRoleMappingItem item, int row, int column, boolean isSelected) {
            Entity entity = item.getEntity();
            // The column index is mapped to its RoleColumns key, and any key without a case yields
            // a null cell.
            switch (getHeaderFields().get(column)) {
            case ICON:
                return new ImageIcon(EntityIconFactory.getIcon(entity));
                
            case ENTITY:
                String entityNameStr = entity.getDisplayName();
                // For the owner entity the resource's owner is appended, giving "<entity name>
                // (<owner name>)".
                if (entity instanceof OwnerEntity) {
                    // Reads the resource from the first mapping only, so this path needs at least
                    // one mapping. A resource that is not IOwnable leaves the plain name. Example:
                    // entity "Owner" with a resource owned by "Sales" shows "Owner (Sales)".
                    IDomainObject resource = item.getRoleMappings()[0].getResource();
                    if (resource instanceof IOwnable) {
                        entityNameStr = entityNameStr + " (" + ((IOwnable) resource).getOwner().getDisplayName() + ")";
                    }
                }
                return new ClipLabel(entityNameStr);

            case ROLE:
                // Each call makes a new panel, so its cached views belong to that cell alone.
                return new RolesPanel(item, isSelected);

            default:
                return null;
            }
        }

        /**
         * Paired with updateComponent below. Only the role cell reacts, by swapping its view, and
         * the other cells stay as created.
         */
        @Override
        public boolean alwaysUpdateComponent() {
            return true;
        }

        @Override
        public void updateComponent(Component cellContents, EntityRoleMappingItem item, int row, int column,
                boolean isSelected) {
            // The cast holds because createComponent always returns a RolesPanel for the role
            // column.
            if (getHeaderFields().get(column) == RoleColumns.ROLE) {
                ((RolesPanel) cellContents).setSelected(isSelected);
            }
        }

        /**
         * Rows have no detail area, which matches the null from createDetailComponent.
         */
        @Override
        public boolean alwaysShowDetailComponent() {
            return false;
        }

        @Override
        public Component createDetailComponent(EntityRoleMappingItem item, int row) {
            return null;
        }
        
        /**
         * Shows the roles as editable table when the row is selected and as a plain label otherwise.
         */
        private class RolesPanel extends Panel {
            private final EntityRoleMappingItem item;
            /**
             * Built lazily by setSelected and kept for the panel's lifetime. The deselected one is
             * also replaced after a dropdown change.
             */
            private Component selectedComponent = null;
            private Component deselectedComponent = null;

            private RolesPanel(EntityRoleMappingItem item, boolean selected) {
                this.item = item;
                setSelected(selected);
            }

            /**
             * Each view is built once and cached. removeAll keeps exactly one child in the panel.
             */
            private void setSelected(boolean selected) {
                // Clearing first means switching views never leaves both views in the panel.
                this.removeAll();
                if (selected) {
                    if (selectedComponent == null) {
                        selectedComponent = createRoleComponent(selected);
                    }
                    // Runs on every selection. With a single mapping it is preselected so delete
                    // applies at once. With several, the user has to pick one.
                    resetSelection();
                    this.add(selectedComponent);
                } else {
                    if (deselectedComponent == null) {
                        deselectedComponent = createRoleComponent(selected);
                    }
                    this.add(deselectedComponent);
                }
            }
            
            private void resetSelection() {
                // The cast holds because the selected view is always built by
                // createRoleComponent(true), which returns an OverviewTable.
                OverviewTable table = (OverviewTable) selectedComponent;
                if (item.getRoleMappings().length == 1) {
                    // Keeps the item's selection model and the table in step. One mapping
                    // publishes mapping 0 and highlights row 0. Three mappings clear both, so
                    // nothing is published until a row is clicked.
                    item.getItemSelectionModel().setSelectedItem(item.getRoleMappings()[0]);
                    table.getSelectionModel().setSelectedIndex(0, true);
                } else {
                    item.getItemSelectionModel().setSelectedItem(null);
                    table.getSelectionModel().clearSelection();
                }
            }
            
            private Component createRoleComponent(boolean selected) {
                if (selected) {
                    final OverviewTable table = new OverviewTable(1);
                    table.setStyleName("Overview.SubContent.Table");
                    // Row clicks must be selectable for the action listener below to read a
                    // selected index.
                    table.setSelectionEnabled(true);
                    table.addActionListener(new ActionListener() {                        
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // Table rows are added in array order, so the selected index maps
                            // directly to a role mapping.
                            int index = table.getSelectionModel().getMinSelectedIndex();
                            item.getItemSelectionModel().setSelectedItem(item.getRoleMappings()[index]);
                        }
                    });
                    
                    // One row per mapping, in array order, which the index lookup in the listener
                    // depends on.
                    for (final RoleMapping roleMapping : item.getRoleMappings()) {
                        OverviewTableRow row = new OverviewTableRow();
                        final Role role = roleMapping.getRole();
                        // A role the user may not assign is shown as fixed text. Mappings without
                        // a role, or with an assignable role, get a dropdown.
                        if ((role != null) && !SecurityUtils.hasPermission(getDomainObject(),
                                new RoleAssignmentPermission(role))) {
                            row.add(new ClipLabel(role.getDisplayName()));
                        } else {
                            row.add(createRoleDropdown(roleMapping));
                        }
                        table.add(row);
                    }
                    
                    return table;
                } else {
                    // Names are appended in mapping order. Example: roles Editor then none give
                    // "Editor" followed by the localized no-role text.
                    StringListBuilder builder = new StringListBuilder();
                    for (RoleMapping roleMapping : item.getRoleMappings()) {
                        Role role = roleMapping.getRole();
                        if (role != null) {
                            builder.append(role.getDisplayName());
                        } else {
                            builder.append(KeywordConstants.NO_ROLE.getLocalized());
                        }
                    }
                    
                    return new ClipLabel(builder.toString());
                }
            }
            
            private Component createRoleDropdown(final RoleMapping roleMapping) {
                // Every element is cast to DefaultRole below, so getRolesByUnit must return only
                // DefaultRole instances, or a ClassCastException is thrown.
                List roles = RoleFactory.getInstance().getRolesByUnit(startUnit);
                
                // only offer roles the current user may assign
                IDomainObject resource = getDomainObject();
                // Removes every role the user lacks permission to assign on this object.
                Iterator iter = roles.iterator();
                while (iter.hasNext()) {
                    DefaultRole role = (DefaultRole) iter.next();
                    if (!SecurityUtils.hasPermission(resource,
                            new RoleAssignmentPermission(role))) {
                        iter.remove();
                    }
                }
                
                ObjectMenuModel roleMenuModel = new DefaultObjectMenuModel();
                // The "no role" entry comes first, followed by the assignable roles.
                roleMenuModel.addItem(NO_ROLE_OPTION);
                roleMenuModel.addItems(roles);
                
                final ObjectDropDownMenu roleMenu = new ObjectDropDownMenu(roleMenuModel);
                // Shows the mapping's current role as the initial choice.
                roleMenu.setSelectedItem(roleMapping.getRole());
                roleMenu.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // The "no role" entry is recognized by its id arriving as the action
                        // command. It clears the mapping's role.
                        if (NO_ROLE_OPTION.getId().equals(e.getActionCommand())) {
                            // A mapping left without a role shows the no-role text in the
                            // deselected label and is offered a dropdown again on reselection.
                            roleMapping.setRole(null);
                        } else {
                            // The cast holds because every entry besides NO_ROLE_OPTION came from
                            // the DefaultRole-filtered list.
                            roleMapping.setRole((DefaultRole) roleMenu.getSelectedItem());
                        }
                        
                        // Rebuilds the cached label so the row shows the new role once it is
                        // deselected.
                        updateDeselectedComponent();
                    }
                });
                
                return roleMenu;
            }
            
            /**
             * Replaces only the cache. The panel keeps showing the table until setSelected(false)
             * adds the new label.
             */
            private void updateDeselectedComponent() {
                deselectedComponent = createRoleComponent(false);
            }
        }
    }
}
