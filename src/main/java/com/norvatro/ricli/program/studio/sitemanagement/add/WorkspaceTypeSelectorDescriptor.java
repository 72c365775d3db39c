/*
 * Builds the wizard step where the user picks a workspace template for the unit and then creates
 * the workspace. The constructor lists the unit's templates as children of a tree root. Selecting
 * a child stores its template and reapplies the wizard's button and step state. finish() combines
 * that template with the name and description typed on the StartCreateWorkspaceDescriptor panel
 * and passes them to the template build service.
 */
package com.norvatro.ricli.program.studio.sitemanagement.add;

import com.norvatro.WisException;
import com.norvatro.echo.app.TitledCanvas;
import com.norvatro.echo.app.tree.DefaultMutableTreeNode;
import com.norvatro.echo.app.tree.DefaultTreeModel;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateBuildService;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateFactoryImpl;
import com.norvatro.plugins.usermanagement.entity.api.EntityException;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.menu.contextmenu.tree.DefaultContextMenuTreeCellRenderer;
import com.norvatro.ricli.components.message.impl.NotificationMessage;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.ricli.components.tree.WorkspaceTreeCellIconRenderer;
import com.norvatro.ricli.components.wizard.NotFinishedException;
import com.norvatro.ricli.components.wizard.WizardCancelAble;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.WizardFinishAble;
import com.norvatro.ricli.components.wizard.WizardPanelDescriptor;
import com.norvatro.ricli.program.studio.selectors.space.studio.SiteTreeNode;
import com.norvatro.ricli.style.InsetHelper;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.vetoable.VetoException;

import java.util.Collections;
import java.util.List;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Grid;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;
import nextapp.echo.app.event.ChangeEvent;
import nextapp.echo.app.event.ChangeListener;
import nextapp.echo.app.layout.GridLayoutData;
import nextapp.echo.extras.app.Tree;
import nextapp.echo.extras.app.tree.TreeSelectionModel;

/**
 * Wizard descriptor for selecting the template of the new workspace.
 */
public class WorkspaceTypeSelectorDescriptor extends WizardPanelDescriptor implements WizardCancelAble,
		WizardFinishAble<Workspace> {

	/**
	 * Its root holds only a localized label, and every child wraps one template; the selection
	 * listener compares against that root.
	 */
	private Tree tree;

	/**
	 * Stays null until a non-root node is selected; finish() refuses to create anything while it
	 * is null.
	 */
	private WorkspaceTemplate selected;

	/**
	 * The unit whose templates are listed, and the unit the new workspace is created in.
	 */
	private Unit unit;

	public WorkspaceTypeSelectorDescriptor(final Unit unit) {
		super();
		this.unit = unit;

		// The label and the row share this layout data, so both sit at the top-left of their grid
		// cells.
		GridLayoutData alignInGrid = new GridLayoutData();
		alignInGrid.setAlignment(new Alignment(Alignment.LEFT, Alignment.TOP));
		Grid grid = new Grid();
		grid.setFont(FontHelper.DEFAULT_FONT);
		grid.setInsets(InsetHelper.FORMFIELD_GRID_INSETS);

		Label wsTemplate = new Label(KeywordConstants.WORKSPACE_TYPE_UCASE.getLocalized());
		wsTemplate.setLayoutData(alignInGrid);
		grid.add(wsTemplate);

		Row main = new Row();
		main.setLayoutData(alignInGrid);

		TitledCanvas tc = new TitledCanvas(new TitleBar(KeywordConstants.SELECT_TEMPLATE.getLocalized()).getComponent());
		tc.setWidth(new Extent(200));
		tc.setHeight(new Extent(200));
		main.add(tc);

		DefaultMutableTreeNode root = new DefaultMutableTreeNode(
				KeywordConstants.WORKSPACE_TEMPLATES_UCASE.getLocalized());

		tree = new Tree(new DefaultTreeModel(root));
		tree.setStyleName("Tree");
		// The root is only a heading, so no expand handle is shown for it.
		tree.setShowsRootHandle(false);
		tc.setContentComponent(tree);

		tree.setCellRenderer(new DefaultContextMenuTreeCellRenderer(new WorkspaceTreeCellIconRenderer()));

		final TreeSelectionModel selectionModel = tree.getSelectionModel();
		selectionModel.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Clearing the selection leaves the previous template in place, so finish() still
				// uses the last choice.
				if (selectionModel.isSelectionEmpty()) {
					// no problem if button stays enabled in this case
					return;
				}

				// get selected element
				Object selection = selectionModel.getSelectionPath()
						.getLastPathComponent();

				// The root wraps a plain string rather than a SiteTreeNode, so the cast below
				// would fail on it.
				if (selection == tree.getModel().getRoot()) {
					// dont use root
					return;
				}

				// Every other node was added by the loop below as a SiteTreeNode of a
				// WorkspaceTemplate, so this cast holds for it.
				WorkspaceTemplate swt = (WorkspaceTemplate) ((SiteTreeNode<?>) selection).getSite();
				setSelected(swt);
			}
		});

		// The list is unparameterised and is cast when iterated; each template becomes a direct
		// child of the root.
		List swt = WorkspaceTemplateFactoryImpl.getInstance().getWorkspaceTemplates(unit, true);
        for(WorkspaceTemplate type : (List<WorkspaceTemplate>)swt){
        	root.add(new SiteTreeNode<WorkspaceTemplate>(type,unit));
        }

		// Expands the tree so the templates show without the user first opening the root.
		tree.expandAll();

		grid.add(main);
		setPanelComponent(grid);
	}

	/*
	 * When a workspace type is selected.
	 */
	private void setSelected(WorkspaceTemplate ws) {
		selected = ws;
		// Refreshes the buttons and the step counter once a template has been chosen.
		aboutToDisplayPanel();
	}

    @Override
    public void aboutToDisplayPanel() {
        getWizard().setButtonsEnabled(69);
        // Marks this panel as the second and final step of a two-step wizard.
        getWizard().getModel().setSteps(2);
        getWizard().getModel().setCurrentStep(2);
	}

	@Override
	public Class<StartCreateWorkspaceDescriptor> getPreviousPanelIdentifier() {
		// Going back returns to the start panel, which holds the name and description that
		// finish() reads.
		return StartCreateWorkspaceDescriptor.class;
	}

	@Override
	public String getTitle() {
		return "";
	}

	public boolean cancel() {
		// Cancelling is always allowed, and no state needs undoing.
		return true;
	}

	public Workspace finish(WizardController.FinishOperation operation)
			throws NotFinishedException {

		// Without a template the user is notified, and the exception keeps the wizard open.
		if (selected == null) {
			// no workspace template selected
			new NotificationMessage("error", "Some fields are required.").invoke();
			throw new NotFinishedException("");
		}

		try {
        	// The start panel is fetched by class from the same wizard model, so its fields hold
        	// what the user typed before moving on.
        	StartCreateWorkspaceDescriptor start = getWizardModel().getPanel(StartCreateWorkspaceDescriptor.class);
        	String name = start.getName();
        	String description = start.getDescription();
        	// The workspace is created with no members, and null is passed as the last argument.
        	List members = Collections.emptyList();
			WorkspaceTemplateBuildService buildService = WorkspaceTemplateFactoryImpl.getInstance().getBuildService();
			return buildService.createWorkspace(selected, UserContext.currentUser(), unit, name, description, members, null);
		}
        catch (EntityException e) {
			// Each failure is reported through RicliApp.throwable and then falls through to the
			// final throw.
			RicliApp.throwable(e);
		}
		catch (VetoException e) {
			RicliApp.throwable(e);
		} catch (WisException e) {
			RicliApp.throwable(e);
		}

		// Reached only after an exception was reported; throwing here stops the wizard from
		// finishing without a workspace.
		throw new NotFinishedException("");
	}
}
