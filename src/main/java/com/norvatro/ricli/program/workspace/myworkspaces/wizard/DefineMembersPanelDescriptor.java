/*
 * Second wizard step, letting the creator choose workspace members in an entity selector that
 * starts with the creator already chosen. The selector is built lazily the first time the panel is
 * about to show, and getMembers() pushes the on-screen choice into the selector model before
 * returning its entities. It links back to the initial step and forward to the roles and
 * invitation step.
 */
package com.norvatro.ricli.program.workspace.myworkspaces.wizard;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.components.entityselector.EntitySelector;
import com.norvatro.ricli.components.entityselector.EntitySelectorController;
import com.norvatro.ricli.components.entityselector.EntitySelectorModel;
import com.norvatro.ricli.components.entityselector.EntitySelectorSettings;
import com.norvatro.ricli.components.entityselector.overview.EntityOverview;
import com.norvatro.ricli.components.entityselector.overview.EntityOverviewController;
import com.norvatro.ricli.components.entityselector.overview.EntityOverviewItemModel;
import com.norvatro.ricli.components.wizard.WizardCancelAble;
import com.norvatro.ricli.components.wizard.WizardPanelDescriptor;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.math.BitMask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nextapp.echo.app.Extent;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.SplitPane;
import nextapp.echo.app.layout.SplitPaneLayoutData;

public class DefineMembersPanelDescriptor extends WizardPanelDescriptor implements WizardCancelAble {

	private final User user;
	private final EntitySelectorModel selectorModel;

	/**
	 * Null until the panel is first displayed; initComponents() sets it, and getMembers() depends
	 * on that having happened.
	 */
	private EntitySelectorController controller;


	public DefineMembersPanelDescriptor(User user) {
		this.user = user;
		// Seeded with the creator's unit and a one-element list holding the creator, so the
		// creator is the only member at the start.
		selectorModel = new EntitySelectorModel(user.getUnit(), Collections.<Entity>singletonList(user));
	}



	private void initComponents() {
		// Vertical split with a fixed 20-unit top area for the explanation label and the selector
		// below it.
		SplitPane pane = new SplitPane(SplitPane.ORIENTATION_VERTICAL, new Extent(20));
		Label topLabel = new Label(KeywordConstants.CREATE_NEW_WORKSPACE_MEMBERS_EXPLANATION.getLocalized());
		SplitPaneLayoutData topLabelLayout = new SplitPaneLayoutData();
		topLabelLayout.setInsets(new Insets(7,7,7,0));
		topLabel.setLayoutData(topLabelLayout);

		pane.add(topLabel);

		// allowed entity types: the full mask without bit 0x10
		BitMask allowMask = new BitMask(EntitySelectorSettings.ALLOW_ALL);
		allowMask.set(EntitySelectorSettings.ALLOW_SYSTEM, false);
		// The settings receive the mask with ALLOW_SYSTEM cleared, narrowed to an int.
		EntitySelectorSettings settings = new EntitySelectorSettings((int) allowMask.get());


		// Separate models back the search results and the chosen entities, both scoped to the
		// selector model's unit; the chosen side gets the creator so it matches the selector
		// model's initial list.
		EntityOverviewItemModel searchedModel = new EntityOverviewItemModel(selectorModel.getUnit());
		EntityOverviewItemModel selectedModel = new EntityOverviewItemModel(selectorModel.getUnit());
		selectedModel.addEntity(user);

		EntityOverviewController searchedController = new EntityOverviewController(null, new ArrayList(), searchedModel, true, false, false);
		EntityOverviewController selectedController = new EntityOverviewController(null, new ArrayList(), selectedModel, true, false, false);

		EntityOverview searchedView = searchedController.getView();
		searchedView.setPane(true);

		EntityOverview selectedView = selectedController.getView();
		selectedView.setPane(true);

		EntitySelector view = new EntitySelector(searchedView, selectedView, settings.getAllowMask(), 96);
		view.setSeparatorPosition(new Extent(0));

		// Ties the selector model, settings, view and both overview models together; this is the
		// object later asked to apply the selection.
		controller = new EntitySelectorController(selectorModel, settings, view, searchedModel, selectedModel);

		pane.add(controller.getView());

		setPanelComponent(pane);
	}

	public List<Entity> getMembers() {
		// apply() copies the current on-screen choice into selectorModel before its entities are
		// read; the panel must have been displayed once, since controller is null until then.
		controller.apply();
		return selectorModel.getEntities();
	}

	@Override
	public String getTitle() {
		return KeywordConstants.CREATE_NEW_WORKSPACE_MEMBERS_TITLE.getLocalized();
	}

	@Override
	public Class<? extends WizardPanelDescriptor> getPreviousPanelIdentifier() {
		return InitialPanelDescriptor.class;
	}

	@Override
	public Class<? extends WizardPanelDescriptor> getNextPanelIdentifier() {
		return RolesInvitationPanelDescriptor.class;
	}



	@Override
	public void aboutToDisplayPanel() {
		super.aboutToDisplayPanel();
		// The null check builds the components only once, so going back and forward again keeps
		// the user's choices.
		if (controller == null) {
			initComponents();
		}
		// Marks this as step 2 of the 3 steps declared by the initial panel.
		getWizardModel().setCurrentStep(2);
	}


	@Override
	public boolean cancel() {
		// Cancelling is always allowed from this step.
		return true;
	}



}
