/*
 * Renders teams as a pageable portlet list, one row per team, built by the inner renderer. For
 * each ObjectView, the model's TeamObject settings decide what a row shows: a bold or plain name,
 * a description, a clickable member count that opens a member overview window, and the team's
 * workspaces with their root mounts. Each row may also carry a context menu of open-workspace and
 * open-folder actions. The view field is shared by the renderer, title bar, popup detail and
 * footer, so setView sets both page size and drawing. Selection reaches showDetail, which opens a
 * popup only when the settings ask for one.
 */
package com.norvatro.ricli.wisportlets.teams;

import com.norvatro.echo.app.ClickContainer;
import com.norvatro.echo.app.ImageIcon;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.plugins.contentmanagement.objects.team.TeamObject;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactory;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.SiteWorkspaceMountProvider;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.SiteWorkspaceRootMount;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.plugins.filesystem.mounts.api.IRootMount;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.entityselector.overview.GroupMemberOverviewController;
import com.norvatro.ricli.components.entityselector.overview.GroupMemberOverviewItemModel;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.menu.action.ActionMenuModel;
import com.norvatro.ricli.components.menu.action.MenuSeparatorAction;
import com.norvatro.ricli.components.overview.AbstractPageableOverview;
import com.norvatro.ricli.components.overview2.OverviewTitleBar;
import com.norvatro.ricli.components.render.list.ListItemPaneRenderer;
import com.norvatro.ricli.components.render.list.ListItemRenderer;
import com.norvatro.ricli.components.window.PortletMoreWindow;
import com.norvatro.ricli.components.window.WisWindow;
import com.norvatro.ricli.program.studio.filemanagement.actions.FileSystemActionFactory;
import com.norvatro.ricli.program.studio.sitemanagement.action.WorkspaceActionFactory;
import com.norvatro.ricli.program.workspace.WorkspaceProgramStarter;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.ricli.wisportlets.PortletTitleBarUtil;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.language.KeywordConstants;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.ColumnLayoutData;
import nextapp.echo.app.layout.RowLayoutData;
import nextapp.echo.extras.app.ContextMenu;
import nextapp.echo.extras.app.menu.DefaultMenuStateModel;
import nextapp.echo.extras.app.menu.MenuStateModel;

public class TeamOverview extends AbstractPageableOverview<TeamStartletOverviewModel> {
    /**
     * Icons for the workspace and folder lines in a row; both are drawn at
     * ExtentHelper.ICON_SMALL_SIZE.
     */
    private static RicliImages SPACE_IMAGE = RicliImages.ICON_WORKSPACE_SMALL;
    private static RicliImages FOLDER_IMAGE = RicliImages.FOLDER_CLOSED;

    private static RicliImages TITLEBAR_ICON = RicliImages.ICON_TOTALVIEW_TEAMS_MEDIUM;

    /**
     * Current display mode; it starts as a one-column view and is replaced through setView, and it
     * picks which parts of a row are drawn unless a selected row is switched to DETAIL.
     */
    private ObjectView view = ObjectView.DEFAULT_ONE_COLUMN;

    private GroupItemRenderer itemRenderer;
    /**
     * Settings object of the model; it is reassigned from the model each time a row is rendered,
     * so the renderer and popups read the model's current settings.
     */
    private TeamObject obj;
    /**
     * Owning startlet, kept so the More window can be built with the same program.
     */
    private TeamStartlet startlet;

    /**
     * The same model feeds the title bar and the overview; the renderer is created once and shared
     * by the list pane and the popup detail.
     */
    public TeamOverview(TeamStartletOverviewModel model, TeamStartlet startlet) {
        super(new OverviewTitleBar(model), model);
        this.startlet = startlet;
        itemRenderer = new GroupItemRenderer();
        this.obj = model.getSettings();
        setItemPaneRenderer(new ListItemPaneRenderer(this, itemRenderer));
    }

    public void setView(ObjectView view) {
        this.view = view;
        // The page size follows the new view's setting in the settings object; a caller may
        // override it afterwards, as TeamStartlet does with its view properties.
        setMaxItemsPerPage(obj.getItemsPerPage(view));
        // Rebuilt here because the title bar is created for a specific view.
        updateTitleBar();
    }

    protected void updateTitleBar() {
        // The title is read from the settings name on each call, so a rename shows only after the
        // title bar is rebuilt.
        String title = getModel().getSettings().getName();
        ImageReference icon = TITLEBAR_ICON.getImage(false);
        this.setTitleBar(PortletTitleBarUtil.createTitleBar(view, title, icon, getModel()));
    }

    public TeamObject getTeamObject() {
        return obj;
    }

    /**
     * Called on selection; when the detail is not meant for a popup nothing happens here, because
     * an inline detail is drawn by the renderer on the selected row.
     */
    public void showDetail(TeamItem item) {
        if (getModel().getSettings().isDetailInpopup(view)) {
            WisWindow ww = new WisWindow();
            Group g = item.getTeam();
            ww.setTitle(g.getDisplayName());
            ww.setHeight(new Extent(300));
            ww.setWidth(new Extent(350));
            // The item is drawn in DETAIL whatever the current view is; the index and selection
            // flag are fixed because the window holds a single item.
            ww.add(itemRenderer.createComponent(item, 1, false, ObjectView.DETAIL));
            RicliApp.getInstance().getDesktopPane().add(ww);
        }
    }

    /**
     * Builds the component for one team row from the settings and the view it is given.
     */
    private class GroupItemRenderer implements ListItemRenderer<TeamItem> {
        public Component createComponent(TeamItem item, int index, boolean isSelected) {
            // A row is drawn in DETAIL only when it is selected and the settings show detail
            // inline for the current view; every other row uses the overview's view.
            boolean selected = getModel().getSettings().isDetailShownInline(view) && isSelected;
            ObjectView drawView = selected ? ObjectView.DETAIL : view;
            return createComponent(item, index, isSelected, drawView);
        }

        /**
         * The view parameter shadows the field, so every isXShown check below uses the chosen draw
         * view. The row holds the group icon and a column of text parts, and the result is either
         * the row itself or a context menu wrapped around it.
         */
        private Component createComponent(TeamItem item, int index, boolean isSelected, ObjectView view) {
            final Group team = item.getTeam();
            Row row = new Row();
            Column draw = new Column();
            RowLayoutData alignInRow = new RowLayoutData();
            // One layout object is shared by every icon in the row, aligning it top-centred with
            // an 8 px right inset that keeps it off the text.
            alignInRow.setAlignment(new Alignment(Alignment.CENTER, Alignment.TOP));
            alignInRow.setInsets(new Insets(0, 0, 8, 0));
            ImageIcon image = new ImageIcon(RicliImages.Set.ICON_GROUP.getImage(RicliImages.Set.Size.SMALL));
            image.setLayoutData(alignInRow);
            row.add(image);
            row.add(draw);
            Label teamName = new Label();
            Label teamDescription = new Label();
            Label teamMembers = new Label();
            Label teamSpaces = new Label();
            Label mountLabel = new Label();
            teamName = new Label(team.getName());
            teamName.setLineWrap(true);
            obj = getModel().getSettings();
            // Without a description the name itself takes the 5 px bottom gap that the description
            // line would otherwise provide.
            if (!obj.isDescriptionShown(view)) {
                ColumnLayoutData teamNameLayout = new ColumnLayoutData();
                teamNameLayout.setInsets(new Insets(0, 0, 0, 5));
                teamName.setLayoutData(teamNameLayout);
            }
            // The name is bold whenever any other part follows it; for example, members shown with
            // description and spaces hidden still gives a bold name.
            if (obj.isDescriptionShown(view) || obj.isMemberListShown(view) || obj.isSpacesShown(view)) {
                teamName.setFont(FontHelper.DEFAULT_BOLD_FONT);
            } else {
                teamName.setFont(FontHelper.DEFAULT_FONT);
            }
            draw.add(teamName);
            if (obj.isDescriptionShown(view)) {
                ColumnLayoutData teamDescriptionLayout = new ColumnLayoutData();
                teamDescriptionLayout.setInsets(new Insets(0, 0, 0, 5));
                teamDescription = new Label(team.getDescription());
                teamDescription.setLineWrap(true);
                teamDescription.setLayoutData(teamDescriptionLayout);
                teamDescription.setFont(FontHelper.DEFAULT_FONT);
                draw.add(teamDescription);
            }

            if (obj.isMemberListShown(view)) {
                ClickContainer member = new ClickContainer();
                Row memberRow = new Row();
                // Only the member count is drawn in the row; the member list itself is built on
                // click.
                teamMembers = new Label(KeywordConstants.MEMBERS_UCASE.getLocalized() + ": " + team.getMemberCount());
                teamMembers.setFont(FontHelper.DEFAULT_FONT);
                teamMembers.setLineWrap(true);

                ImageIcon memberIcon = new ImageIcon(RicliImages.Set.ICON_USER.getImage(RicliImages.Set.Size.SMALL));
                memberIcon.setLayoutData(alignInRow);
                memberRow.add(memberIcon);
                memberRow.add(teamMembers);
                member.add(memberRow);

                // Each click builds a fresh member overview window for this team, using the member
                // options from the settings, and shows it as a pane inside the window.
                member.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        WisWindow ww = new WisWindow();

                        ww.setTitle(KeywordConstants.MEMBERS_UCASE.getLocalized() + " '" + team.getDisplayName() + "'");
                        ww.setInsets(new Insets(7, 4, 7, 7));
                        GroupMemberOverviewController groupMemberOverviewController = new GroupMemberOverviewController(KeywordConstants.MEMBERS_UCASE.getLocalized(),
                                new GroupMemberOverviewItemModel(team, obj.getMemberOptions()));
                        AbstractPageableOverview teamOverview = (AbstractPageableOverview) groupMemberOverviewController.getView();
                        teamOverview.setPane(true);
                        ww.add(teamOverview.getComponent());
                        WisWindow.show(ww);
                    }
                });
                draw.add(member);
            }

            if (obj.isSpacesShown(view)) {
                // The team's workspaces are fetched on every render, and each becomes one
                // clickable line.
                Workspace spaces[] = WorkspaceFactoryImpl.getInstance().getWorkspaces(team);
                Column spaceColumn = new Column();

                for (Workspace workspace : spaces) {
                    ClickContainer space = new ClickContainer();
                    Row spaceRow = new Row();
                    teamSpaces = new Label(KeywordConstants.WORKSPACE_UCASE.getLocalized() + ": " + workspace.getDisplayName());
                    teamSpaces.setFont(FontHelper.DEFAULT_FONT);
                    teamSpaces.setLineWrap(true);

                    ImageIcon spaceIcon = new ImageIcon(SPACE_IMAGE.getImage(false), ExtentHelper.ICON_SMALL_SIZE, ExtentHelper.ICON_SMALL_SIZE);
                    spaceIcon.setLayoutData(alignInRow);
                    spaceRow.add(spaceIcon);
                    spaceRow.add(teamSpaces);
                    space.add(spaceRow);
                    // Clicking opens that workspace as a program in the desktop's workspace body.
                    space.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            RicliApp.getInstance().getDesktopPane().getWorkbaseSplitPane().getWorkspaceBody().addProgram(
                                    new WorkspaceProgramStarter(workspace));
                        }
                    });
                    spaceColumn.add(space);

                    // When folders are shown, the root mount is looked up for each workspace; a
                    // MountException is rethrown unchecked and aborts rendering of the whole row.
                    if (obj.isFolderListShown(view)) {
                        SiteWorkspaceMountProvider swmp = new SiteWorkspaceMountProvider();
                        IRootMount mount;
                        try {
                            mount = swmp.getRootMount(workspace);
                        } catch (MountException me) {
                            throw new RuntimeException(me);
                        }
                        // The folder line is added only when the workspace template marks its
                        // mount visible, and it has no click listener.
                        if (workspace.getWorkspaceTemplate().isMountVisible()) {
                            ClickContainer mountContainer = new ClickContainer();
                            Row mountRow = new Row();
                            mountLabel = new Label(KeywordConstants.FOLDERS_UCASE.getLocalized() + ": " + mount.getName());
                            mountLabel.setFont(FontHelper.DEFAULT_FONT);
                            mountLabel.setLineWrap(true);

                            ImageIcon folderIcon = new ImageIcon(FOLDER_IMAGE.getImage(false), ExtentHelper.ICON_SMALL_SIZE, ExtentHelper.ICON_SMALL_SIZE);
                            folderIcon.setLayoutData(alignInRow);
                            mountRow.add(folderIcon);
                            mountRow.add(mountLabel);
                            mountContainer.add(mountRow);
                            spaceColumn.add(mountContainer);
                        }
                    }
                }
                draw.add(spaceColumn);
            }

            // Context menu actions: one open action per member workspace, then one per mount of
            // the team.
            List actions = new ArrayList();

            List spaces = WorkspaceFactoryImpl.getInstance().getEntityMemberWorkspaces(item.getTeam());
            for (Object space : spaces) {
                Workspace workspace = (Workspace) space;
                actions.add(WorkspaceActionFactory.getOpenSpecifiedWorkspaceAction(workspace));
            }

            try {
                IMount folders[] = ServiceLocator.getService(WorkspaceFactory.class).getMountProvider().getMounts(item.getTeam());
                // The separator goes in only when both groups are non-empty; for example, 2
                // workspaces and 0 folders gives 2 actions and no separator.
                if (folders.length > 0 && spaces.size() > 0)
                    actions.add(MenuSeparatorAction.INSTANCE);
                for (IMount folder : folders)
                    actions.add(FileSystemActionFactory.getOpenSpecifiedMountAction((SiteWorkspaceRootMount) folder));
            } catch (MountException e) {
                // A MountException here is reported through RicliApp, and the row still renders
                // with whatever actions were already gathered.
                RicliApp.throwable(e);
            }

            // With no actions the bare row is returned, so no empty context menu is attached.
            if (actions.isEmpty()) {
                return row;
            } else {
                return createContextMenu(row, actions);
            }
        }
    }

    /**
     * Wraps the row in a context menu whose action model is filled first and then connected to the
     * menu.
     */
    private ContextMenu createContextMenu(Component applyTo, List<Action> actions) {
        MenuStateModel stateModel = new DefaultMenuStateModel();
        ActionMenuModel model = new ActionMenuModel(stateModel);
        model.addActions(actions);
        ContextMenu menu = new ContextMenu(applyTo);
        menu.setStyleName("ContextMenu");
        model.connect(menu);
        return menu;
    }


    @Override
    public void doFooter() {
        // A More button appears only when there is another page in either direction and the view
        // is not OVERVIEW; the More window itself uses OVERVIEW, so it never offers a further More
        // button.
        if ((getModel().hasNextPage() || getModel().hasPrevPage()) && view != ObjectView.OVERVIEW) {
            setFooter(getMoreButton(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    showMoreOverview();
                }
            }));
        }
    }

    protected void showMoreOverview() {
        // Builds a separate startlet on the same settings, original page and program, switches it
        // to OVERVIEW, and shows its overview in a More window.
        TeamStartlet newStartlet = new TeamStartlet(getModel().getSettings(), getModel().getSettings().getOriginalPage(), startlet.getProgram());
        newStartlet.setObjectView(ObjectView.OVERVIEW);
        PortletMoreWindow.showMore(newStartlet, newStartlet.getOverview());
    }

    public ObjectView getView() {
        return view;
    }
}
