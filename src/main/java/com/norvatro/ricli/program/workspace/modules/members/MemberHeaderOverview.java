/*
 * Lists workspace members from a WorkspaceMembersModel as a header overview with six fixed
 * columns. The inner ItemRenderer turns each entity and column into a cell value, returning null
 * where a column does not apply to that entity. The show-all and remove actions are handed in
 * through setters, and getMenuBars places them on a toolbar after the inherited menu bars. The
 * toolbar gets whatever the two fields hold when getMenuBars runs.
 */
package com.norvatro.ricli.program.workspace.modules.members;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.components.item.ItemField;
import com.norvatro.ricli.components.menu.toolbar.ToolBarBuilder;
import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;
import com.norvatro.ricli.components.overview.columns.KeywordHeaderOverviewColumn;
import com.norvatro.ricli.components.overview.impl.HeaderOverview;
import com.norvatro.ricli.components.overview2.OverviewTitleBar;
import com.norvatro.ricli.components.render.list.ListItemPaneRenderer;
import com.norvatro.ricli.components.render.list.cell.AbstractUpdateableListCellItemRenderer;
import com.norvatro.ricli.style.EntityIconFactory;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.AbstractSelectionModelAction;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.security.SecurityProvider;
import com.norvatro.security.roles.IRoleMapperSH;
import com.norvatro.security.roles.Role;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.tracking.UserTracker;
import com.norvatro.util.StringListBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import nextapp.echo.app.Component;

public class MemberHeaderOverview extends HeaderOverview<WorkspaceMembersModel,  MemberHeaderOverview.ColumnType> {

    /**
     * Column keys identified by their enum name. None of them can be ordered or searched, and none
     * declares a data class.
     */
    public static enum ColumnType implements ItemField {
        ICON,
        NAME,
        EMAIL,
        ROLES,
        ONLINE,
        TYPE;

        @Override
        public String getId() {
            return name();
        }

        @Override
        public boolean isOrderable() {
            return false;
        }

        @Override
        public boolean isSearchable() {
            return false;
        }

        @Override
        public DataClass getDataClass() {
            return null;
        }
    }

    /**
     * One static list of column definitions, shared by all instances and passed to the superclass
     * constructor. The ICON column is given no title keyword.
     */
    private static final List<HeaderOverviewColumn<ColumnType>> COLUMNS;
    static {
            COLUMNS = new ArrayList<HeaderOverviewColumn<ColumnType>>();
            COLUMNS.add(new HeaderOverviewColumn<ColumnType>(ColumnType.ICON, null, 25, 25));
            COLUMNS.add(new KeywordHeaderOverviewColumn<ColumnType>(ColumnType.NAME, KeywordConstants.NAME_UCASE, 100));
            COLUMNS.add(new KeywordHeaderOverviewColumn<ColumnType>(ColumnType.EMAIL, KeywordConstants.EMAILADDRESS_UCASE, 100, 150));
            COLUMNS.add(new KeywordHeaderOverviewColumn<ColumnType>(ColumnType.ROLES, KeywordConstants.ROLES_UCASE, 100));
            COLUMNS.add(new KeywordHeaderOverviewColumn<ColumnType>(ColumnType.ONLINE, KeywordConstants.ONLINE, 50, 50));
            COLUMNS.add(new KeywordHeaderOverviewColumn<ColumnType>(ColumnType.TYPE, KeywordConstants.ENTITY_TYPE_UCASE, 75, 90));
    }
    /**
     * These stay null until setRemoveAction and setShowAllAction are called.
     */
    private AbstractSelectionModelAction removeAction;
    private Action showAllAction;

    public MemberHeaderOverview(WorkspaceMembersModel model) {
        super(new OverviewTitleBar<WorkspaceMembersModel>(
                KeywordConstants.WORKSPACE_MEMBERS_OVERVIEW_TITLE.getLocalized(model.getWorkspace().getDisplayName()),
                RicliImages.ICON_WORKSPACE_MEMBERS_HEADER.getImage(),
                model),
                COLUMNS,
                    model);
        // Rows are drawn by a list pane renderer that delegates each cell to ItemRenderer.
        setItemPaneRenderer(new ListItemPaneRenderer(this, new ItemRenderer()));
    }

    @Override
    protected List<Component> getMenuBars() {
        ToolBarBuilder builder = new ToolBarBuilder();
        builder.addAction(showAllAction);
        builder.addAction(removeAction);
        // Copies the inherited menu bars before appending the toolbar, and returns the result as
        // an unmodifiable list.
        List<Component> result = new ArrayList<Component>(super.getMenuBars());
        result.add(builder.getToolBar());
        return Collections.unmodifiableList(result);
    }

    private class ItemRenderer extends AbstractUpdateableListCellItemRenderer<Entity, MemberHeaderOverview.ColumnType> {

        public ItemRenderer() {
            // The renderer's fields are the overview's header fields, so getData is asked only for
            // those columns.
            super(getHeaderFields());
        }

        @Override
        protected Object getData(Entity item,
                com.norvatro.ricli.program.workspace.modules.members.MemberHeaderOverview.ColumnType field) throws Exception {
            // Returning null leaves a cell without a value. That happens for EMAIL on non-users,
            // ROLES when role lookup is not permitted, and ONLINE on offline users and non-users.
            switch (field) {
            case ICON:
                return EntityIconFactory.getIcon(item, 1L);
            case NAME:
                return item.getDisplayName();
            case EMAIL:
                if (item instanceof User) {
                    return ((User)item).getEmail();
                }
                break;
            case ROLES:
                // Roles are looked up only when IRoleMapperSH.mayGetRoles allows it for this
                // entity in the model's workspace.
                if (IRoleMapperSH.mayGetRoles(ServiceLocator.getService(SecurityProvider.class).getRoleMapper(), item, getModel().getWorkspace())) {
                    return getRoleList(item);
                }
                break;
            case ONLINE:
                if (item instanceof User) {
                    // Only an online user gets the check icon. An offline user falls through to
                    // null, the same as a group or unit.
                    if (UserTracker.getInstance().isUserOnline((User)item)) {
                        return RicliImages.ICON_CHECK_CIRCLE_SMALL.getImage();
                    }
                }
                break;
            case TYPE:
                return getEntityType(item);
            default:
                break;
            }
            return null;
        }

        /**
         * Users, groups and units get a localized keyword. Any other entity class falls back to
         * its simple class name.
         */
        private String getEntityType(Entity entity) {
            if (entity instanceof User) {
                return KeywordConstants.USER_UCASE.getLocalized();
            } else if (entity instanceof Group) {
                return KeywordConstants.GROUP_UCASE.getLocalized();
            } else if (entity instanceof Unit) {
                return KeywordConstants.UNIT_UCASE.getLocalized();
            } else {
                return entity.getClass().getSimpleName();
            }
        }

        /**
         * Joins the display names of the entity's roles in the model's workspace with
         * StringListBuilder.
         */
        private String getRoleList(Entity item) {
            Collection<Role> roles = ServiceLocator.getService(SecurityProvider.class).getRoleMapper().getRoles(item, getModel().getWorkspace());
            StringListBuilder roleList = new StringListBuilder();
            for (Role role : roles) {
                roleList.append(role.getDisplayName());
            }
            return roleList.toString();
        }
    }

    /**
     * Must be called before getMenuBars runs for the action to appear on the toolbar.
     */
    public void setRemoveAction(AbstractSelectionModelAction removeAction) {
        this.removeAction = removeAction;
    }

    public void setShowAllAction(Action showAllAction) {
        this.showAllAction = showAllAction;
    }
}
