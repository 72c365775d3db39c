/*
 * Builds the studio dashboard panel that sums up one unit in three clickable tiles: unit
 * management, workspace management and user management. The constructor stores the unit first,
 * then each create method builds its tile through createItem and appends localized count lines.
 * createItem takes the tile's title and icon from an anonymous action and also registers that
 * action as the click listener. Clicking a tile opens the matching management program for the same
 * unit in the application's workbase body. All counts are read once while the component is built,
 * so the tiles show a snapshot and do not refresh themselves.
 */
package com.norvatro.ricli.program.studio.dashboard;

import com.norvatro.echo.app.ClickContainer;
import com.norvatro.echo.app.ImageIcon;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateFactoryImpl;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.AlignmentHelper;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.workbase.body.WorkbaseBody;
import com.norvatro.ricli.program.studio.selectors.unit.UnitManagementProgramStarter;
import com.norvatro.ricli.program.studio.sitemanagement.SiteManagementProgramStarter;
import com.norvatro.ricli.program.studio.usermanagement.entity.user.UserManagementProgramStarter;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.security.roles.RoleFactory;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Grid;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.layout.GridLayoutData;
import nextapp.echo.app.layout.RowLayoutData;

public class StudioOverviewComponent extends AbstractDashboardComponent {

    /**
     * The unit that every tile sums up and every opened program receives; it is assigned in the
     * constructor before any tile is built, because the tile builders and their click actions read
     * it.
     */
    private final Unit unit;

    public StudioOverviewComponent(final Unit unit) {
        super(KeywordConstants.STUDIO_DASHBOARD_OVERVIEW.getLocalized(unit.getDisplayName()), RicliImages.ICON_STUDIO_OVERVIEW_HEADER.getImage());
        this.unit = unit;
        // Three columns, so the three tiles sit side by side in one row, and the order of the add
        // calls below sets their left-to-right order.
        Grid grid = new Grid(3);
        // Echo's Insets(left, top, right, bottom) gives each cell 40 pixels of right padding,
        // which spaces the tiles apart.
        grid.setInsets(new Insets(0, 0, 40, 0));
        grid.add(createUnitMngt());
        grid.add(createWSMngt());
        grid.add(createUserMngt());
        setContentComponent(grid);
    }

    private Component createUnitMngt() {
        // The action supplies the tile's name and medium icon through createItem and runs on
        // click, building a new program starter with the captured unit each time.
        OverviewItem item = createItem(new AbstractAction(KeywordConstants.UNIT_MANAGEMENT.getLocalized(), RicliImages.Set.ICON_UNIT.getImage(RicliImages.Set.Size.MEDIUM)) {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                WorkbaseBody wb = RicliApp.getInstance().getWorkbaseBody();
                wb.addProgram(new UnitManagementProgramStarter(unit));
            }
        });
        item.addDetail(KeywordConstants.STUDIO_DASHBOARD_OVERVIEW_CHILD_UNITS.getLocalized(unit.getUnitCount()));
        return item;
    }

    private Component createWSMngt() {
        OverviewItem item = createItem(new AbstractAction(KeywordConstants.WORKSPACE_MANAGEMENT.getLocalized(), RicliImages.ICON_WORKSPACE_MEDIUM.getImage()) {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                WorkbaseBody wb = RicliApp.getInstance().getWorkbaseBody();
                wb.addProgram(new SiteManagementProgramStarter(unit));
            }
        });
        // The template count is the size of the returned list, while the workspace count comes
        // from a separate count call on the workspace factory.
        item.addDetail(KeywordConstants.STUDIO_DASHBOARD_OVERVIEW_WORKSPACE_TEMPLATES.getLocalized(WorkspaceTemplateFactoryImpl.getInstance().getWorkspaceTemplates(unit).size()));
        item.addDetail(KeywordConstants.STUDIO_DASHBOARD_OVERVIEW_WORKSPACES.getLocalized(WorkspaceFactoryImpl.getInstance().countUnitWorkspaces(unit)));
        return item;
    }

    private Component createUserMngt() {
        OverviewItem item = createItem(new AbstractAction(KeywordConstants.USER_MANAGEMENT.getLocalized(), RicliImages.ICON_USERMNGT_MEDIUM.getImage()) {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                WorkbaseBody wb = RicliApp.getInstance().getWorkbaseBody();
                wb.addProgram(new UserManagementProgramStarter(unit));
            }
        });
        item.addDetail(KeywordConstants.STUDIO_DASHBOARD_OVERVIEW_WORKSPACE_USERS.getLocalized(unit.getUserCount()));
        item.addDetail(KeywordConstants.STUDIO_DASHBOARD_OVERVIEW_WORKSPACE_GROUPS.getLocalized(unit.getGroupCount()));
        // Roles are counted as the size of the list returned for this unit.
        item.addDetail(KeywordConstants.STUDIO_DASHBOARD_OVERVIEW_WORKSPACE_ROLES.getLocalized(RoleFactory.getInstance().getRolesByUnit(unit, false).size()));
        return item;
    }

    /**
     * Turns an action into a tile: its name and icon become the title row, and the action itself
     * is registered as the listener, so actionPerformed runs whenever the tile is clicked.
     * Left-top alignment keeps tiles with different numbers of detail lines lined up at their tops
     * within the grid row.
     */
    private OverviewItem createItem(Action action) {
        OverviewItem item = new OverviewItem(action.getName(), action.getIcon());
        item.addActionListener(action);
        GridLayoutData itemLayout = new GridLayoutData();
        itemLayout.setAlignment(AlignmentHelper.LEFT_TOP);
        item.setLayoutData(itemLayout);
        return item;
    }

    /**
     * A small overview information item 
     *
     */
    private static class OverviewItem extends ClickContainer {
        private static final RowLayoutData IMAGE_ICON_LAYOUT = new RowLayoutData();
        
        static {
            IMAGE_ICON_LAYOUT.setAlignment(Alignment.ALIGN_TOP);
        }
        
        /**
         * Column that holds the title and then the detail lines; its small font applies to the
         * detail labels, while the title label overrides it with the default font.
         */
        private Column contents;

        public OverviewItem(String title, ImageReference icon) {
            Row holder = new Row();
            holder.setCellSpacing(new Extent(5));
            add(holder);
            // The icon is fixed at 24 by 24 pixels and aligned to the top of the row, so it stays
            // level with the title even when several detail lines make the column taller.
            ImageIcon imgIcon = new ImageIcon(icon, new Extent(24), new Extent(24));
            imgIcon.setLayoutData(IMAGE_ICON_LAYOUT);
            holder.add(imgIcon);
            contents = new Column();
            contents.setFont(FontHelper.SMALL_FONT);
            Label titleLabel = new Label(title);
            titleLabel.setFont(FontHelper.DEFAULT_FONT);
            contents.add(titleLabel);
            holder.add(contents);
        }
        
        /**
         * Appends one line below the title or the previous detail, so the order of calls in the
         * create methods is the order on screen.
         */
        public void addDetail(String detail) {
            contents.add(new Label(detail));
        }
    }
}
