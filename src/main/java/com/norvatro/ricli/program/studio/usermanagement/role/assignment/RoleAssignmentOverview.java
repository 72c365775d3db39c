/*
 * Shows the role mappings of one model as a table of rows with an icon, an entity name and the
 * entity's role names, above a toolbar with a single edit button. The constructor builds the
 * columns, the row renderer and the toolbar, and the button exists only after that. Callers attach
 * behaviour to the button through the add and remove listener methods. The renderer turns each
 * entity-and-mappings row into cell values for the column being drawn.
 */
package com.norvatro.ricli.program.studio.usermanagement.role.assignment;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.ricli.components.menu.toolbar.ToolBarBuilder;
import com.norvatro.ricli.components.overview.OverviewButton;
import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;
import com.norvatro.ricli.components.overview.columns.KeywordHeaderOverviewColumn;
import com.norvatro.ricli.components.overview.impl.HeaderOverview;
import com.norvatro.ricli.components.overview2.OverviewTitleBar;
import com.norvatro.ricli.components.render.list.ListItemPaneRenderer;
import com.norvatro.ricli.components.render.list.cell.AbstractUpdateableListCellItemRenderer;
import com.norvatro.ricli.style.EntityIconFactory;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.security.roles.RoleMapping;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.StringListBuilder;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo.app.Component;
import nextapp.echo.app.event.ActionListener;

public class RoleAssignmentOverview extends HeaderOverview<EntityRoleItemModel, RoleAssignmentColumnType> {
    /**
     * Shared by every instance and filled once in the static block, so every overview gets the
     * same three columns in the same order.
     */
    private static final List<HeaderOverviewColumn<RoleAssignmentColumnType>> COLUMNS = new ArrayList<HeaderOverviewColumn<RoleAssignmentColumnType>>();
    private OverviewButton manageButton;

    static {
        // The icon column passes no header keyword, so it has no localized title, unlike the
        // entity and role columns.
        COLUMNS.add(new HeaderOverviewColumn<RoleAssignmentColumnType>(RoleAssignmentColumnType.ICON, null, 25, 25));
        COLUMNS.add(new KeywordHeaderOverviewColumn<RoleAssignmentColumnType>(RoleAssignmentColumnType.ENTITY, KeywordConstants.ENTITY_UCASE, 125));
        COLUMNS.add(new KeywordHeaderOverviewColumn<RoleAssignmentColumnType>(RoleAssignmentColumnType.ROLE, KeywordConstants.ROLE_UCASE, 234));
    }

    public RoleAssignmentOverview(EntityRoleItemModel model) {
        super(new OverviewTitleBar<EntityRoleItemModel>(model), COLUMNS, model);
        setName(KeywordConstants.ROLE_ASSIGNMENTS.getLocalized());
        // The renderer is an inner class that reads the header fields of this overview, so it can
        // only be built here, after the superclass constructor has set up the columns.
        setItemPaneRenderer(new ListItemPaneRenderer(this, new RoleAssignmentRenderer()));
        // This call also creates manageButton, so the listener methods below only work once
        // construction has finished.
        addMenuBar(constructMenuBar());
    }

    private Component constructMenuBar() {
        manageButton = new OverviewButton(KeywordConstants.EDIT_UCASE.getLocalized());
        manageButton.setIcon(RicliImages.ICON_PROPERTIES_SMALL.getImage());
        manageButton.setDisabledIcon(RicliImages.ICON_PROPERTIES_SMALL_DISABLED.getImage());

        ToolBarBuilder builder = new ToolBarBuilder();
        builder.add(manageButton);

        return builder.getToolBar();
    }

    /**
     * Listeners added here run when the edit button is pressed; the controller uses this to open
     * the management window.
     */
    public void addManageButtonActionListener(ActionListener listener) {
        manageButton.addActionListener(listener);
    }

    public void removeManageButtonActionListener(ActionListener listener) {
        manageButton.removeActionListener(listener);
    }

    private class RoleAssignmentRenderer extends AbstractUpdateableListCellItemRenderer<EntityRoleMappingItem, RoleAssignmentColumnType> {
        private RoleAssignmentRenderer() {
            super(getHeaderFields());
        }

        /**
         * Returns the value for one cell of the row, chosen by the column type; unknown columns
         * yield null.
         */
        protected Object getData(EntityRoleMappingItem item, RoleAssignmentColumnType field) throws Exception {
            Entity entity = item.getEntity();

            switch (field) {
                case ICON:
                    return EntityIconFactory.getIcon(entity);
                case ENTITY:
                    return entity.getDisplayName();
                case ROLE:
                    // Role names are joined in the order of the item's mappings, and mappings
                    // without a role add nothing, so an entity with only such mappings shows an
                    // empty role cell.
                    StringListBuilder builder = new StringListBuilder();
                    for (RoleMapping mapping : item.getRoleMappings()) {
                        if (mapping.getRole() != null) {
                            builder.append(mapping.getRole().getDisplayName());
                        }
                    }
                    return builder.toString();
                default:
                    return null;
            }
        }
    }
}
