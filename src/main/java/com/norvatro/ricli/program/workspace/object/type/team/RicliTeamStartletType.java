/*
 * Defines the team startlet object type in the workspace. It configures the creation wizard,
 * creates a team object on a page and stores its name and description, and supplies
 * TeamPresentationProperties for editing and a TeamStartlet for display. The class has no fields,
 * so every call works only on its arguments.
 */
package com.norvatro.ricli.program.workspace.object.type.team;

import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.objects.team.TeamObject;
import com.norvatro.plugins.contentmanagement.objects.team.TeamObjectFactory;
import com.norvatro.plugins.contentmanagement.objects.team.TeamObjectType;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.plugins.contentmanagement.objects.types.WisObjectTypeRegistration;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.ricli.components.wizard.Wizard;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.object.properties.ObjectPropertiesComponent;
import com.norvatro.ricli.program.workspace.object.type.AbstractRicliWisObjectType;
import com.norvatro.ricli.wisportlets.IEchoObject;
import com.norvatro.ricli.wisportlets.teams.TeamStartlet;

public class RicliTeamStartletType extends AbstractRicliWisObjectType<TeamObject> {

	@Override
	public void configureWizardController(WizardController wc) {
		Wizard wizard = wc.getWizard();
		wizard.getModel().setSteps(2);
		// Sets the button value on the wizard after the model has been given two steps.
		wizard.setButtonsEnabled(69);
	}

	public IWisObjectType getWisObjectType() {
		WisObjectTypeRegistration wotr = WisObjectTypeRegistration
				.getInstance();
		// Gets the type instance registered for TeamObjectType from the shared registration.
		return wotr.get(TeamObjectType.class);
	}

	@Override
	protected TeamObject createObject(IPage page, String name,
			String description) {
		try {
			TeamObjectFactory factory = TeamObjectFactory.getInstance();
			TeamObject portlet = factory.createTeamObject(page);
			portlet.setName(name);
			portlet.setDescription(description);
			// The object is stored once, after both name and description have been applied.
			portlet.update();
			return portlet;
		} catch (WisException e) {
			// Callers see an unchecked exception whose cause is the original WisException.
			throw new RuntimeException("Failed to create object", e);
		}
	}

	@Override
	public ObjectPropertiesComponent getPresentationComponent(
			TeamObject object, IPage page, AbstractWorkspaceProgram program) {
		// The presentation editor loads the team's stored view properties as soon as it is built.
		return new TeamPresentationProperties(object);
	}

	@Override
	public boolean hasPresentation(TeamObject object) {
		// Every team object offers presentation properties.
		return true;
	}

	public IEchoObject getObjectView(TeamObject object, IPage page,
			AbstractWorkspaceProgram program) {
		return new TeamStartlet(object, page, program);
	}

}
