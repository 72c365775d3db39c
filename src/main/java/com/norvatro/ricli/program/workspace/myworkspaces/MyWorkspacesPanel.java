/*
 * Builds the my workspaces view from two tables with the same columns: a last opened table showing
 * five rows per page and a table of all the user's workspaces. A sidebar holds a detail section
 * and, when it has any actions, an action section. Both tables send their selections to the one
 * detail section, and selecting in either table clears the other's selection, so the details
 * follow a single workspace.
 */
package com.norvatro.ricli.program.workspace.myworkspaces;

import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.ricli.components.dualpane.MultiContentDualPaneView;
import com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel;
import com.norvatro.ricli.components.item.selection.ItemSelectionEvent;
import com.norvatro.ricli.components.item.selection.ItemSelectionListener;
import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;
import com.norvatro.ricli.components.overview.columns.KeywordHeaderOverviewColumn;
import com.norvatro.ricli.components.overview2.OverviewTitleBar;
import com.norvatro.ricli.program.workspace.view.WorkspaceDetailSection;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.language.KeywordConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel for the {@link MyWorkspacesProgram}. Presents two tables with workspaces and one section for actions
 */
public class MyWorkspacesPanel extends MultiContentDualPaneView {
    private WorkspaceDetailSection workspaceDetailSection = new WorkspaceDetailSection();
    private SiteWorkspaceHeaderOverview totalView;
    /**
     * Created in a field initializer, which runs after the static block has filled COLUMNS,
     * because static initialization finishes before any instance exists.
     */
    private SiteWorkspaceHeaderOverview lastVisitedView = constructView(new LastVisitedWorkspacesItemModel());

    /**
     * Shared by both tables; the first column shows the workspace image and has no header keyword.
     */
    private static final List<HeaderOverviewColumn<SiteWorkspaceInfo>> COLUMNS = new ArrayList<HeaderOverviewColumn<SiteWorkspaceInfo>>();

    static {
        COLUMNS.add(new HeaderOverviewColumn<SiteWorkspaceInfo>(SiteWorkspaceInfo.IMAGE, null, 26, 26));
        COLUMNS.add(new KeywordHeaderOverviewColumn<SiteWorkspaceInfo>(SiteWorkspaceInfo.NAME, KeywordConstants.WORKSPACE_UCASE, 155));
        COLUMNS.add(new KeywordHeaderOverviewColumn<SiteWorkspaceInfo>(SiteWorkspaceInfo.TYPE, KeywordConstants.TYPE_UCASE, 105));
        COLUMNS.add(new KeywordHeaderOverviewColumn<SiteWorkspaceInfo>(SiteWorkspaceInfo.IS_START_WORKSPACE_ICON,
                KeywordConstants.MY_WORKSPACES_OVERVIEW_COLUMN_START_SPACE_TITLE, 75, 75));
        COLUMNS.add(new KeywordHeaderOverviewColumn<SiteWorkspaceInfo>(SiteWorkspaceInfo.OWNER, KeywordConstants.OWNER_UCASE, 100));
        COLUMNS.add(new KeywordHeaderOverviewColumn<SiteWorkspaceInfo>(SiteWorkspaceInfo.MEMBER_COUNT, KeywordConstants.MEMBERS_UCASE, 60, 60));
        COLUMNS.add(new KeywordHeaderOverviewColumn<SiteWorkspaceInfo>(SiteWorkspaceInfo.DESCRIPTION, KeywordConstants.DESCRIPTION_UCASE, 145));
        COLUMNS.add(new KeywordHeaderOverviewColumn<SiteWorkspaceInfo>(SiteWorkspaceInfo.LAST_OPENED_BY_CURRENT_USER, KeywordConstants.DATE_OPENED, 100));
    }

    public MyWorkspacesPanel() {
        lastVisitedView.setName(KeywordConstants.LAST_OPENED_WORKSPACES_UCASE.getLocalized());
        lastVisitedView.setIcon(RicliImages.ICON_WORKSPACE_LASTOPENED_HEADER.getImage());
        lastVisitedView.setMaxItemsPerPage(5);

        lastVisitedView.getItemSelectionModel().addItemSelectionListener(new ItemSelectionListener<WorkspaceImpl>() {
            public void itemDeselected(ItemSelectionEvent<WorkspaceImpl> event) {
                /* nothing to do */
            }

            // totalView is read only when a row is selected, and by then the constructor has
            // assigned it below.
            public void itemSelected(ItemSelectionEvent<WorkspaceImpl> event) {
                totalView.getItemSelectionModel().setSelectedItem(null);
            }
        });
        // Both tables register this same detail section, so it shows whichever workspace was
        // selected last.
        lastVisitedView.getItemSelectionModel().addItemSelectionListener(workspaceDetailSection);

        totalView = constructView(new MyWorkspacesItemModel());

        totalView.getItemSelectionModel().addItemSelectionListener(new ItemSelectionListener<WorkspaceImpl>() {
            public void itemDeselected(ItemSelectionEvent<WorkspaceImpl> event) {
                /* nothing to do */
            }

            public void itemSelected(ItemSelectionEvent<WorkspaceImpl> event) {
                lastVisitedView.getItemSelectionModel().setSelectedItem(null);
            }
        });
        totalView.getItemSelectionModel().addItemSelectionListener(workspaceDetailSection);

        addContentPaneComponent(lastVisitedView.getComponent());
        addContentPaneComponent(totalView.getComponent());

        addSideBarComponent(workspaceDetailSection);
        WorkspaceActionSection actionSection = new WorkspaceActionSection();
        // The action section is added to the sidebar only when it offers at least one action.
        if (actionSection.hasActions()) {
            addSideBarComponent(actionSection);
        }
    }

    /**
     * Wraps a paged model in an overview whose title bar is bound to the same model and which uses
     * the shared column list.
     */
    private <ItemType> SiteWorkspaceHeaderOverview constructView(AbstractPagedItemModel<Workspace> model) {
        return new SiteWorkspaceHeaderOverview(new OverviewTitleBar<Workspace>(model), COLUMNS, model);
    }

}
