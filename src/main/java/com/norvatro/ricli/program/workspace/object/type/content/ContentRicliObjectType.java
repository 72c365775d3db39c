/*
 * Registers content objects with the workspace: a two-step wizard, creation through
 * ContentObjectFactory, editing through ContentComponent and display through ContentPortlet. The
 * edit check uses the same contents edit permission that ContentComponent applies to its editor.
 * Unlike the calendar types, the view needs no initialisation call before it is built.
 */
package com.norvatro.ricli.program.workspace.object.type.content;

import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.objects.content.ContentObject;
import com.norvatro.plugins.contentmanagement.objects.content.ContentObjectFactory;
import com.norvatro.plugins.contentmanagement.objects.content.ContentObjectType;
import com.norvatro.plugins.contentmanagement.objects.types.WisObjectTypeRegistration;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.ricli.components.wizard.Wizard;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.object.edit.ObjectEditComponent;
import com.norvatro.ricli.program.workspace.object.type.AbstractRicliWisObjectType;
import com.norvatro.ricli.wisportlets.IEchoObject;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;

public class ContentRicliObjectType extends AbstractRicliWisObjectType<ContentObject> {


	public ContentObjectType getWisObjectType() {
		return WisObjectTypeRegistration.getInstance().get(ContentObjectType.class);
	}

	@Override
	public void configureWizardController(WizardController wizardController) {
		Wizard wizard = wizardController.getWizard();
		
		wizard.getModel().setSteps(2);
		wizard.setButtonsEnabled(69);
	}

	@Override
	public ContentObject createObject(IPage page, String name, String description) {
		try {
			// The factory gets page and name; the description is set next and update is called
			// last, so the stored object includes it.
			ContentObject object = ContentObjectFactory.getInstance().createObject(page, name);
			object.setDescription(description);
			object.update();
			return object;
		} catch (WisException e) {
			// A WisException is wrapped unchecked with its cause, so no null object is returned.
			throw new RuntimeException("Failed to create object", e);
		}
	}

	@Override
	public ObjectEditComponent getEditComponent(ContentObject object,
			IPage page, AbstractWorkspaceProgram component) {
		// The page is not used; the workspace program is handed to ContentComponent, which keeps
		// it.
		return new ContentComponent(object, component);
	}
	
	
	@Override
	public boolean canEditComponent(ContentObject object) {
		// Editing requires the contents edit permission on this object.
		return SecurityUtils.hasPermission(object, PermissionConstants.PORTLET_CONTENT_CONTENTS_EDIT); 
	}

	public IEchoObject getObjectView(ContentObject object, IPage page, AbstractWorkspaceProgram program) {
		// Each call builds a new ContentPortlet, which registers itself as a property-change
		// listener on the object.
		return new ContentPortlet(object, page, program);
	}


}
