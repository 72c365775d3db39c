/*
 * A wizard page that lets the operator pick groups of a unit and, when the wizard finishes,
 * creates the new user and adds it to each picked group. The selection lives in selectorModel,
 * which the overview controller's view edits and finish later reads. Creating the user is left to
 * the WizardAddUserPropertiesDescriptor page, looked up from the same wizard model, so that page
 * must be part of this wizard.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.user.add;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.components.entityselector.EntitySelectorModel;
import com.norvatro.ricli.components.entityselector.impl.EntitySelectorOverviewController;
import com.norvatro.ricli.components.wizard.NotFinishedException;
import com.norvatro.ricli.components.wizard.WizardCancelAble;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.WizardFinishAble;
import com.norvatro.ricli.components.wizard.impl.DefaultNavigatingWizardPanelDescriptor;
import com.norvatro.ricli.components.wizard.impl.DefaultWizardNavigatorHelper;
import com.norvatro.services.language.KeywordConstants;

public class AddUserInGroupsPanel extends DefaultNavigatingWizardPanelDescriptor
		implements WizardFinishAble<User>, WizardCancelAble {

	/**
	 * Holds the groups chosen in the selector; finish walks its entities.
	 */
	private EntitySelectorModel selectorModel;
	private EntitySelectorOverviewController controller;
	
	
	public AddUserInGroupsPanel(Unit unit, DefaultWizardNavigatorHelper navigator) {
		super(navigator);
		selectorModel = new EntitySelectorModel(unit);
		// 36 identifies the group entity type in the selector
		controller = EntitySelectorOverviewController.getOverview(selectorModel, 36);
		setPanelComponent(controller.getView().getComponent());
	}
	
	@Override
	public String getTitle() {
		return KeywordConstants.GROUPS_UCASE.getLocalized();
	}
	@Override
	public User finish(WizardController.FinishOperation operation) throws NotFinishedException {
		WizardAddUserPropertiesDescriptor firstPanel = getWizardModel().getPanel(WizardAddUserPropertiesDescriptor.class);
		User newUser =  firstPanel.finish(operation);
		for(Entity entity : selectorModel.getEntities()){
			((Group) entity).addMember(newUser);
		}
		
		return newUser;
	}
	@Override
	public boolean cancel() {
		return true;
	}

}
