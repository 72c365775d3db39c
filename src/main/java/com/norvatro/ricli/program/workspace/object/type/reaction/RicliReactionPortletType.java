/*
 * Defines the workspace object type for the latest reactions object. It configures a two-step
 * creation wizard, has the factory create a reactions object on the given page, names it,
 * describes it and stores it, and returns the presentation properties component and the portlet
 * view for an existing object. Each call builds new objects, and the class keeps no state of its
 * own.
 */
package com.norvatro.ricli.program.workspace.object.type.reaction;

import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.objects.filereaction.LastReactionObject;
import com.norvatro.plugins.contentmanagement.objects.filereaction.LastReactionObjectFactory;
import com.norvatro.plugins.contentmanagement.objects.filereaction.LastReactionObjectType;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.plugins.contentmanagement.objects.types.WisObjectTypeRegistration;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.ricli.components.wizard.Wizard;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.object.properties.ObjectPropertiesComponent;
import com.norvatro.ricli.program.workspace.object.type.AbstractRicliWisObjectType;
import com.norvatro.ricli.wisportlets.IEchoObject;
import com.norvatro.ricli.wisportlets.filereaction.LastReactionPresentationProperties;
import com.norvatro.ricli.wisportlets.filereaction.LastReactionsPortlet;

public class RicliReactionPortletType extends
		AbstractRicliWisObjectType<LastReactionObject> {

	@Override
	public void configureWizardController(WizardController wc) {
		Wizard wizard = wc.getWizard();
		wizard.getModel().setSteps(2);
		// The button value is passed to the wizard unchanged, after the step count is set.
		wizard.setButtonsEnabled(69);
	}

	public IWisObjectType getWisObjectType() {
		WisObjectTypeRegistration wotr = WisObjectTypeRegistration
				.getInstance();
		// The registered type instance is found by its class key, LastReactionObjectType.
		return wotr.get(LastReactionObjectType.class);
	}

	@Override
	protected LastReactionObject createObject(IPage page, String name,
			String description) {
		try {
			LastReactionObjectFactory factory = LastReactionObjectFactory
					.getInstance();
			LastReactionObject portlet = factory
					.createLastestReactionsObject(page);
			portlet.setName(name);
			portlet.setDescription(description);
			// Saves the object only after both text fields are set, so nothing is stored with an
			// empty name or description from this path.
			portlet.update();
			return portlet;
		} catch (WisException e) {
			// Turns the checked WisException into an unchecked one that keeps the original as its
			// cause.
			throw new RuntimeException("Failed to create object", e);
		}
	}

	@Override
	public ObjectPropertiesComponent getPresentationComponent(
			LastReactionObject object, IPage page,
			AbstractWorkspaceProgram program) {
		// The component gets only the object; the page and program arguments are not needed for
		// the properties.
		return new LastReactionPresentationProperties(object);
	}

	@Override
	public boolean hasPresentation(LastReactionObject object) {
		// Returns true for every reactions object.
		return true;
	}

	public IEchoObject getObjectView(LastReactionObject object, IPage page,
			AbstractWorkspaceProgram program) {
		return new LastReactionsPortlet(object, page, program);
	}

}
