/*
 * Shows the current user's workspaces in a paged header overview with a localized title and icon.
 * The constructor builds open, edit, properties, role and delete actions from one shared item
 * selection model, so the context menu, toolbar and default action all act on whatever rows are
 * selected. Rows are drawn by an inner renderer that turns each Workspace and SiteWorkspaceInfo
 * column into a display value, or into null when the value is withheld or absent.
 */
package com.norvatro.ricli.program.workspace.myworkspaces;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspace.api.WorkspaceSH;
import com.norvatro.plugins.contentmanagement.site.workspace.visitors.SiteWorkspaceVisitRegistry;
import com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.menu.action.MenuSeparatorAction;
import com.norvatro.ricli.components.menu.toolbar.ToolBarBuilder;
import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;
import com.norvatro.ricli.components.overview.impl.HeaderOverview;
import com.norvatro.ricli.components.render.list.ListItemPaneRenderer;
import com.norvatro.ricli.components.render.list.cell.AbstractUpdateableListCellItemRenderer;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.ricli.program.studio.sitemanagement.action.WorkspaceActionFactory;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.ricli.wisportlets.PortletUtil;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.language.KeywordConstants;

import java.util.Date;
import java.util.List;

public class SiteWorkspaceHeaderOverview extends HeaderOverview<AbstractPagedItemModel<Workspace>, SiteWorkspaceInfo> {

	public SiteWorkspaceHeaderOverview(TitleBar titleBar, List<HeaderOverviewColumn<SiteWorkspaceInfo>> fields, AbstractPagedItemModel<Workspace> model) {
		super(titleBar, fields, model);
		setName(KeywordConstants.MY_WORKSPACES_UCASE.getLocalized());
		setIcon(RicliImages.ICON_WORKSPACE_HEADER.getImage());

		// Every action below is built against this single selection model, so they all operate on
		// the same selected rows.
		ItemSelectionModel selectionModel = getItemSelectionModel();
		Action openAction = WorkspaceActionFactory.createOpenWorkspaceAction(selectionModel);
		Action editAction = WorkspaceActionFactory.createEditWorkspaceAction(selectionModel);
		Action properties = WorkspaceActionFactory.createWorkspacePropertiesAction(selectionModel);
		Action delete = WorkspaceActionFactory.createDeleteSpaceAction(selectionModel);

		// Context menu order is open, edit, separator, properties, roles, separator, delete; the
		// role action is created inline here and appears nowhere else.
		setContextMenuActions(new Action[] { openAction, editAction, MenuSeparatorAction.INSTANCE, properties, WorkspaceActionFactory.createWorkspaceRoleAction(selectionModel), MenuSeparatorAction.INSTANCE, delete });

		// The default action is the same open instance used in the menu and toolbar.
		setDefaultAction(openAction);

		// The toolbar carries only a subset: open, properties, a separator, then delete; edit and
		// roles stay menu-only.
		ToolBarBuilder builder = new ToolBarBuilder();
		builder.addAction(openAction);
		builder.addAction(properties);
		builder.addSeparator();
		builder.addAction(delete);
		addMenuBar(builder.getToolBar());

		// The renderer is an inner class, so its constructor can call getHeaderFields() on this
		// overview once super() has set it up.
		setItemPaneRenderer(new ListItemPaneRenderer(this, new SiteWorkspaceHeaderOverviewRenderer()));
	}

	/**
	 * Maps a workspace and one column field to the value shown in that cell.
	 */
	private class SiteWorkspaceHeaderOverviewRenderer extends AbstractUpdateableListCellItemRenderer<Workspace, SiteWorkspaceInfo> {

		private SiteWorkspaceHeaderOverviewRenderer() {
			super(getHeaderFields());
		}

		@Override
		protected Object getData(Workspace object, SiteWorkspaceInfo field) throws Exception {
			// Guarded cases break out to the trailing return null, leaving the cell empty when the
			// check fails or no value exists; a field with no case throws.
			switch (field) {
				case NAME:
					return object.getDisplayName();
				case TYPE:
					// Every row reports the same type label regardless of the workspace.
					return KeywordConstants.TEAM_WORKSPACE_UCASE.getLocalized();
				case IMAGE:
					// Start spaces get their own small icon; every other template falls back to
					// the plain workspace icon.
					if(object.getWorkspaceTemplate().isStartSpace()) {
						return RicliImages.ICON_STARTSPACE_SMALL.getImage();
					}
					return RicliImages.ICON_WORKSPACE_SMALL.getImage();
				case IS_START_WORKSPACE_ICON:
					if (object.getWorkspaceTemplate().isStartSpace()) {
						return RicliImages.SYMBOL_CHECKED.getImage(false);
					}
					break;
				case OWNER:
					// The WorkspaceSH checks gate owner, member count and description, so a cell
					// stays empty instead of showing data the check refuses.
					if (WorkspaceSH.mayGetOwner(object)) {
						return object.getOwner().getDisplayName();
					}
					break;
				case MEMBER_COUNT:
					if (WorkspaceSH.mayGetMembers(object)) {
						// The count is turned into text, e.g. 12 members shows as "12".
						return Integer.toString(object.getMemberCount());
					}
					break;
				case DESCRIPTION:
					if (WorkspaceSH.mayGetDescription(object)) {
						return object.getDescription();
					}
					break;
				case LAST_OPENED_BY_CURRENT_USER:
					// Looks up the current user's last visit to this workspace; null means no
					// recorded visit and leaves the cell blank.
					Date lastVisit = SiteWorkspaceVisitRegistry.getInstance().getLastVisit(object, UserContext.currentUser());
					if (lastVisit != null) {
						return PortletUtil.formatOverviewDateTime(lastVisit);
					}
					break;
				default:
					// Reached only for a constant without a case above; each of the eight current
					// SiteWorkspaceInfo constants has one.
					throw new IllegalArgumentException(field.name() + " is not supported");
			}
			return null;
		}
	}
}
