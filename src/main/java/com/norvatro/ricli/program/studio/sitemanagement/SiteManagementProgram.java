/*
 * Opens a program that lists the workspaces of one unit in a dual pane view. A WorkspaceModel
 * supplies the items and a column model chooses which fields appear in each view type: icon and
 * name in all three, owner and template only in the standard and detailed views. Actions for
 * editing, properties, roles and deletion read the overview's item selection model, while adding a
 * space is bound to the unit itself. A workspace detail section in the side bar follows the same
 * selection model.
 */
package com.norvatro.ricli.program.studio.sitemanagement;

import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.dualpane.DualPaneView;
import com.norvatro.ricli.components.item.ItemFieldWrapper;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.menu.action.MenuSeparatorAction;
import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;
import com.norvatro.ricli.components.overview.columns.KeywordHeaderOverviewColumn;
import com.norvatro.ricli.components.overview2.AdvancedOverviewHelper;
import com.norvatro.ricli.components.overview2.DefaultColumnModel;
import com.norvatro.ricli.components.overview2.ViewType;
import com.norvatro.ricli.components.overview2.advanced.AdvancedOverview;
import com.norvatro.ricli.program.AbstractProgram;
import com.norvatro.ricli.program.studio.sitemanagement.action.WorkspaceActionFactory;
import com.norvatro.ricli.program.workspace.view.WorkspaceDetailSection;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.ImageReference;

public class SiteManagementProgram extends AbstractProgram
{
	private Unit unit;
	private AdvancedOverview<AbstractWorkspace, ItemFieldWrapper<WorkspaceModel.Field>> workspaceOverview;

	public SiteManagementProgram(Unit unit)
	{
		super(true, true);

		this.unit = unit;
        final DualPaneView view = new DualPaneView();

        WorkspaceModel workspaceModel = new WorkspaceModel(unit);
        DefaultColumnModel columnModel  = new DefaultColumnModel();
        // The icon column is a fixed 26 by 26 header column; the text columns below take their
        // headers from localized keywords and are 250 wide.
        columnModel.addField(new HeaderOverviewColumn<ItemFieldWrapper<WorkspaceModel.Field>>(
                WorkspaceModel.ICON, 26, 26), ViewType.MINIMAL, ViewType.STANDARD, ViewType.DETAILED);
        columnModel.addField(new KeywordHeaderOverviewColumn<ItemFieldWrapper<WorkspaceModel.Field>>(
                WorkspaceModel.NAME, KeywordConstants.NAME_UCASE, 250), ViewType.MINIMAL, ViewType.STANDARD, ViewType.DETAILED);
        columnModel.addField(new KeywordHeaderOverviewColumn<ItemFieldWrapper<WorkspaceModel.Field>>(
                WorkspaceModel.OWNER, KeywordConstants.OWNER_UCASE, 250), ViewType.STANDARD, ViewType.DETAILED);
        columnModel.addField(new KeywordHeaderOverviewColumn<ItemFieldWrapper<WorkspaceModel.Field>>(
                WorkspaceModel.TEMPLATE, KeywordConstants.TEMPLATE_UCASE, 250), ViewType.STANDARD, ViewType.DETAILED);

        workspaceOverview = new AdvancedOverview<AbstractWorkspace, ItemFieldWrapper<WorkspaceModel.Field>>(
                KeywordConstants.WORKSPACES_UCASE.getLocalized(), RicliImages.ICON_WORKSPACE_MEDIUM.getImage(),
                workspaceModel, columnModel, true);

        // This selection model is shared by the actions, the overview and the detail section, so
        // they all act on the same selected workspaces.
        final ItemSelectionModel selectionModel = workspaceOverview.getItemSelectionModel();

        final Action editAction = WorkspaceActionFactory.createEditWorkspaceAction(selectionModel);
        final Action propertiesAction = WorkspaceActionFactory.createWorkspacePropertiesAction(selectionModel);
        final Action roleAction = WorkspaceActionFactory.createWorkspaceRoleAction(selectionModel);
        // Adding does not depend on the selection, so it is built from the unit and can run with
        // nothing selected.
        final Action addAction = WorkspaceActionFactory.createAddSpaceAction(unit);
        final Action deleteAction = WorkspaceActionFactory.createDeleteSpaceAction(selectionModel);

        final AdvancedOverviewHelper helper = new AdvancedOverviewHelper(workspaceOverview);
        // The top bar gets edit, properties and delete, then a separator and add; the context menu
        // gets edit, a separator, properties and roles, so roles appear only in the context menu
        // and add and delete only in the top bar.
        helper.appendTopBarActions(editAction, propertiesAction, deleteAction, MenuSeparatorAction.INSTANCE, addAction);
        helper.appendContextMenuActions(editAction, MenuSeparatorAction.INSTANCE, propertiesAction, roleAction);

        // The edit action is also the default action for the overview.
        workspaceOverview.setDefaultAction(editAction);

		// add to view
		view.setContentComponent(workspaceOverview.getComponent());

        final WorkspaceDetailSection workspaceDetail = new WorkspaceDetailSection();
		// Registering the detail section as a listener makes it update whenever the workspace
		// selection changes.
		workspaceOverview.getItemSelectionModel().addItemSelectionListener(workspaceDetail);
        view.addSideBarComponent(workspaceDetail);

        display.add(view);
	}

	@Override
	public String getTitle()
	{
		// The title is the localized workspaces label followed by the unit's name.
		return KeywordConstants.WORKSPACES_UCASE.getLocalized()
                + " - " + unit.getName();
	}

	public ImageReference getIcon()
	{
		return null;
	}

	public Unit getUnit()
	{
		return unit;
	}
}
